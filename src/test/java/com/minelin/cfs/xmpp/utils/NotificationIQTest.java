package com.minelin.cfs.xmpp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class NotificationIQTest {

	@Test
	public void xmlOutAndBackInThroughTheProvider() throws Exception {
		NotificationIQ request = new NotificationIQ();
		request.setTo("coffee.logic.coffeeapp");
		request.setType(IQ.Type.GET);
		request.setId("Loginin");
		request.setToken("a<b&c");
		request.setMessage("%7B%22a%22%3A1%7D");
		String xml = request.toXML();
		assertTrue(xml, xml.contains("<notification xmlns=\"androidpn:iq:notification\">"));
		assertTrue(xml, xml.contains("<token>a&lt;b&amp;c</token>"));

		ProviderManager.getInstance().addIQProvider(
				NotificationIQ.ELEMENT_NAME, NotificationIQ.NAMESPACE, new NotificationIQProvider());
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml.replace("type=\"get\"", "type=\"result\"")
				.replace("<token>", "<iqcode>1</iqcode><token>")));
		parser.next();
		NotificationIQ reply = (NotificationIQ) PacketParserUtils.parseIQ(parser, null);
		assertEquals("Loginin", reply.getId());
		assertEquals("1", reply.getIqcode());
		assertEquals("a<b&c", reply.getToken());
		assertEquals("%7B%22a%22%3A1%7D", reply.getMessage());
		assertTrue(reply.getChildElementXML().contains("androidpn:iq:notification"));
	}
}
