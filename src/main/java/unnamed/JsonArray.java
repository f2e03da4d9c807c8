package unnamed;

import java.util.Vector;

public final class JsonArray {

	private Vector elements;
	
	public JsonArray() {
		elements = new Vector();
	}

	public JsonArray(JsonTokenizer tokenizer) throws GameException {

		this(); // Call this class's other constructor

		// The first read's result is dropped; only the second next() is tested.
		tokenizer.next(); // Get from the reader to start tokenizing

		// If next is "]" terminate the array
		if (tokenizer.next() == ']') {
			return;
		}
		tokenizer.back();

		while (true) {

			char current = tokenizer.next();

			// A comma with no value before it stores a null element.
			if (current == ',') {
				tokenizer.back();
				elements.addElement(null);
			} else {
				tokenizer.back();
				elements.addElement(tokenizer.readValue());
			}

			switch (tokenizer.next()) {
			// A semicolon separates elements just as a comma does.
			case ';':
			case ',':

				// Never true here, because this case is reached only on ';' or ','.
				if (tokenizer.next() == ']') {
					return;
				}
				tokenizer.back();
				break;
			case ']':
				return;
			default:
				throw tokenizer.error("Expected a ',' or ']'");
			}
		}

	}

	private String join(final String separator) throws GameException {
		int size = elements.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			Object value = elements.elementAt(i);
			sb.append(JsonWriter.writeValue(value));
		}
		return sb.toString();
	}

	/**
	 * Serialize the JsonArray
	 * 
	 * @return String JsonArray Serialized
	 */
	public final String toString() {
		try {
			// Any error while writing an element makes this return null instead of text.
			return '[' + join(",") + ']';
		} catch (Exception e) {
			return null;
		}
	}
}
