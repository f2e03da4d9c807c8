package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Ad client. It asks the server named by the descriptor's Ad-Server property for an ad of the
 * given size and hands [image, click URL] to the listener; a shown ad is reported back.
 */
public final class AdService {
    private MIDlet midlet;
    private String appId;
    private int width;
    private int height;
    private AdListener listener;
    private String section;
    private String fullScreen;
    private String clickUrl;

    public AdService(MIDlet midlet, String appId, int width, int height, AdListener listener, String section, String fullScreen) {
        this.midlet = midlet;
        this.appId = appId;
        this.width = width;
        this.height = height;
        this.listener = listener;
        this.section = section;
        this.fullScreen = fullScreen;
    }

    /**
     * Requests an ad on its own thread.
     */
    public final void load() {
        new AdLoadThread(this).start();
    }

    /**
     * A 200 reply holds two lines, the image URL and the click URL. Any other status goes to
     * adsReceivedError; I/O errors are thrown.
     */
    static void loadAds(AdService owner) throws IOException {
        // The Ad-Server property is used as a plain prefix, so it must end with '/'. The values
        // are appended without URL encoding, so they must not need it.
        HttpConnection connection = (HttpConnection) Connector.open(owner.midlet.getAppProperty("Ad-Server") + "ad?app=" + owner.appId + "&section=" + owner.section + "&w=" + owner.width + "&h=" + owner.height + "&full=" + owner.fullScreen);
        int status = connection.getResponseCode();
        // A status other than 200 goes to the listener and is not thrown; AdTest expects 400 for a
        // 0 by 0 request.
        if (status != HttpConnection.HTTP_OK) {
            connection.close();
            owner.listener.adsReceivedError(status);
            return;
        }
        String reply = new String(DataLoader.readAll(connection.openInputStream()), "UTF-8");
        connection.close();
        // A reply without a newline gives -1 here, and substring then throws
        // StringIndexOutOfBoundsException, which is not an IOException.
        int lineEnd = reply.indexOf('\n');
        HttpConnection imageConnection = (HttpConnection) Connector.open(reply.substring(0, lineEnd).trim());
        Vector ad = new Vector();
        ad.addElement(Image.createImage(imageConnection.openInputStream()));
        imageConnection.close();
        // Kept so that sendAds reports this ad; the next load overwrites it.
        owner.clickUrl = reply.substring(lineEnd + 1).trim();
        ad.addElement(owner.clickUrl);
        owner.listener.adsReceived(ad);
        // The shown report starts only after the listener has the ad, on its own thread.
        new AdSendThread(owner).start();
    }

    /**
     * Reports the last ad handed over as shown.
     */
    static void sendAds(AdService owner) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(owner.midlet.getAppProperty("Ad-Server") + "shown?ad=" + owner.clickUrl);
        // Reading the status sends the request; the reply itself is not read.
        connection.getResponseCode();
        connection.close();
    }
}
