/*
 * Parses ranking XML from an input stream with a pull parser, in three forms: the player's own
 * entry, a list of entries, and a header text. Each method walks the events from start to end of
 * document, picks values by tag name, and returns null when the parser or stream fails. Scores are
 * reformatted with grouping separators before being stored.
 */
package ranking;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadXmlFile {

	/**
	 * Fills a MyRanking from allcnt, rank, score and nick tags wherever they appear; a repeated
	 * tag overwrites the earlier value, and missing tags keep the empty-string defaults.
	 */
	public static MyRanking getMyRank(InputStream is, Context con){

		XmlPullParser xp = Xml.newPullParser();
		MyRanking myRanking = new MyRanking(); // to keep ranking data for return

		try {

			xp.setInput(is, null);

			int eventType;
			eventType = xp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String stag = xp.getName();

					if(stag.equals("allcnt")){
						myRanking.allcnt = xp.nextText();
					}else if(stag.equals("rank")){
						myRanking.rank = xp.nextText();
					}else if(stag.equals("score")){
						// The score text is parsed as a long and grouped, e.g. "1234567" becomes
						// "1,234,567" in an English locale, and the width of 3 pads short values,
						// so "5" becomes "  5"; non-numeric text throws NumberFormatException to
						// the caller, since only parser and I/O errors are caught.
						myRanking.score = String.format("%1$,3d", Long.valueOf(xp.nextText()));
					}else if(stag.equals("nick")){
						myRanking.name = xp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				eventType = xp.next();
			}

		} catch (XmlPullParserException | IOException e) {
			myRanking = null;
		}

		return myRanking;
	}

	/**
	 * Builds one map per ranks element: its start tag creates a fresh map, rank, score and nick
	 * children fill the keys rank, score and name, and its end tag appends the map to the result
	 * list.
	 */
	public static List<Map<String, String>> getRank(InputStream is, Context con){

		List<Map<String, String>> retDataList = new ArrayList<Map<String, String>>();
		Map<String, String> data = null;
		XmlPullParser xp = Xml.newPullParser();

		try {

			xp.setInput(is, null);

			int eventType;
			eventType = xp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String stag = xp.getName();

					if(stag.equals("ranks")){
						// A new map per ranks element keeps entries from sharing values, since
						// each map is added to the list by reference.
						data = new HashMap<String, String>();
						System.out.println("report start");
					}else if (retDataList != null){
						if(stag.equals("rank")){
							data.put("rank", xp.nextText());
						}else if(stag.equals("score")){
							data.put("score", String.format("%1$,3d", Long.valueOf(xp.nextText())));
						}else if(stag.equals("nick")){
							data.put("name", xp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:

					String etag = xp.getName();

					if(etag.equals("ranks")){
						// put data to List for return
						retDataList.add(data);
					}

					break;

				}

				eventType = xp.next();
			}

		} catch (XmlPullParserException | IOException e) {
			retDataList = null;
		}

		return retDataList;
	}

	/**
	 * Returns the text of the last text element, an empty string when there is none, or null on a
	 * parse or read failure.
	 */
	public static String getHeader(InputStream is, Context con){

		XmlPullParser xp = Xml.newPullParser();
		String telop = new String();

		try {

			xp.setInput(is, null);

			int eventType;
			eventType = xp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String stag = xp.getName();

					if(stag.equals("text")){
						telop = xp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				eventType = xp.next();
			}

		} catch (XmlPullParserException | IOException e) {
			telop = null;
		}

		return telop;
	}

}
