package co.uk.calnolin.mooreandsmalley;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the practice's RSS feed for the news list.
 */
public class XMLfunctions {

	/**
	 * Downloads the feed. Blocking network I/O; an empty string when the request fails.
	 */
	public static String getXML() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://www.studio.example/accountants/rssfeed.php");
			return EntityUtils.toString(httpclient.execute(httppost).getEntity());
		} catch (Exception e) {
			Log.i("log_tag", "Failed Other");
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parses the feed text. Text that cannot be parsed gives an empty Document.
	 */
	public static Document XMLfromString(String xml) {
		DocumentBuilder db;
		try {
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
		try {
			return db.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return db.newDocument();
		}
	}

	/**
	 * The text of the item's first element called name, or "" where there is none.
	 */
	public static String getValue(Element item, String name) {
		NodeList n = item.getElementsByTagName(name);
		if (n.getLength() == 0) {
			return "";
		}
		return n.item(0).getTextContent();
	}
}
