package net.selnedex;

import javax.microedition.location.Landmark;
import javax.microedition.location.QualifiedCoordinates;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a Barbelo log: each &lt;network ssid=".." encryption=".." lat=".." lon=".."/&gt; becomes a
 * hotspot, "Open" where its encryption is "none", else "Closed".
 */
public class BarbeloLogHandler extends DefaultHandler {
    private final HotSpotNavigatorMIDlet midlet;

    public BarbeloLogHandler(HotSpotNavigatorMIDlet midlet) {
        this.midlet = midlet;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("network")) {
            midlet.getWiFiLandmarkStorage().addHotSpot(new Landmark(attributes.getValue("ssid"),
                    "none".equals(attributes.getValue("encryption")) ? "Open" : "Closed",
                    new QualifiedCoordinates(Double.parseDouble(attributes.getValue("lat")),
                            Double.parseDouble(attributes.getValue("lon")), Float.NaN, Float.NaN, Float.NaN), null));
        }
    }
}
