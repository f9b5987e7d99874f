package com.minelin.cfs.xmpp.utils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the notification element of an incoming IQ into a NotificationIQ. Smack sets the id,
 * type, from and to of the IQ itself.
 */
public class NotificationIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		int depth = parser.getDepth();
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				notification.setField(parser.getName(), parser.nextText());
			} else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return notification;
			}
		}
	}
}
