/*
 * Builds a START_BAG_OF_WORDS ... END_BAG_OF_WORDS word count from the caller-chosen element of a
 * report XML document, and separately reads a report's phase-of-flight field. The String form of
 * extractRelevantData removes sentence tags and upper-cases the whole document before parsing, so
 * getData retries its lookup with the tag name upper-cased. Word counting ignores case and emits
 * upper-case words, and the section after END_BAG_OF_WORDS is always empty here. getPhaseOfFlight
 * parses its input unchanged and scans field elements for the location_phase key.
 */
package pritatix.lang.parsing.specific;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class TUPatXMLParser {
	
	public static String extractRelevantData(String xmlFileContent, String freeTextTagName) throws ParserConfigurationException, SAXException, IOException, Exception {
		// Sentence tags become spaces so that adjoining sentences keep their words apart, e.g.
		// <sentence>A</sentence><sentence>B</sentence> leaves A and B separated.
		xmlFileContent = xmlFileContent.replaceAll("<sentence>|</sentence>", " ");
		// Upper-casing also changes tag and attribute names, so <text> becomes <TEXT> and a lookup
		// of "text" finds nothing.
		xmlFileContent = xmlFileContent.toUpperCase();
		return extractRelevantData(new ByteArrayInputStream(xmlFileContent.getBytes()), freeTextTagName);	
	}
	
	public static String extractRelevantData(InputStream xmlFileContent, String freeTextTagName) throws ParserConfigurationException, SAXException, IOException, Exception {
		Document document = createFactory().
		newDocumentBuilder().
		parse(new InputSource(xmlFileContent))
		;
		
		String freeText = getData(freeTextTagName, document);
		// Tag-like runs left in the extracted value, such as <b> or <p class="x">, become spaces
		// before the non-letters do.
		freeText = freeText.replaceAll("<[A-Za-z0-9=/\"\\s]*>", " ");
		freeText = freeText.replaceAll("[^A-Za-z]", " ");
		String bagOfWords = getBagOfWords(freeText);
		String fixedFieldRelated = "";
		return "START_BAG_OF_WORDS" + LINE_SEPARATOR + 
		bagOfWords + LINE_SEPARATOR + 
		"END_BAG_OF_WORDS" + LINE_SEPARATOR +  
		fixedFieldRelated;		
	}
	
	private static DocumentBuilderFactory createFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities and DTDs are never resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}
	
	public static String getPhaseOfFlight(String xmlFileContent) throws SAXException, ParserConfigurationException, IOException, Exception {
		Document document = createFactory().
		newDocumentBuilder().
		parse(new InputSource(new ByteArrayInputStream(xmlFileContent.getBytes())))
		;
		NodeList nodeList = document.getElementsByTagName("field");
		if(nodeList.getLength() == 0) {
			// Falls back to FIELD when no lower-case field element exists, as in a document that
			// was upper-cased beforehand.
			nodeList = document.getElementsByTagName("FIELD");
		}
		for(int i=0; i<nodeList.getLength(); i++){
			Node tag = nodeList.item(i);
			String textContent = null;
			if(tag != null) {
				Node tagChild = tag.getFirstChild();
				if(tagChild != null) {
					textContent = tagChild.getNodeValue();	
				}
			}
			NamedNodeMap attributes = tag.getAttributes();
			// The attribute name must be exactly key, while its value matches location_phase
			// ignoring case. The first match wins, and a field with no content gives an empty
			// string.
			if(attributes != null && 
					attributes.getNamedItem("key") != null &&  
					attributes.getNamedItem("key").getNodeValue() != null &&
					attributes.getNamedItem("key").getNodeValue().equalsIgnoreCase("location_phase")) {
				if(textContent == null) {
					textContent = "";
				}
				return textContent;
			}
		}
		return "";
	}
	
	private static String getBagOfWords(String freeText) {
		StringBuffer resultBuffer = new StringBuffer();
		freeText = freeText.trim();
		String[] words = freeText.isEmpty() ? new String[0] : freeText.split(" +");
		HashMap bagOfWords = new HashMap();
		
		// determine the number of occurences
		for(int keyId=0;keyId<words.length; keyId++) {
			int occurrences = 1;
			for(int valueId=0; valueId<words.length; valueId++) {
				if(valueId != keyId) {
					String foreignWord = words[valueId];
					// Words that differ only in case count together and the key is upper-cased, so
					// "Run run" gives RUN,2.
					if(foreignWord.equalsIgnoreCase(words[keyId])) {
						occurrences++;
					}
				}
			}
			
			// put the pair in Map
			bagOfWords.put(words[keyId].toUpperCase(), new Integer(occurrences));
		}
		// and finally put the data in buffer	
		for(Iterator keyIterator = bagOfWords.keySet().iterator(); keyIterator.hasNext(); ) {
			Object key = keyIterator.next();
			resultBuffer.append(key.toString() + COMMA + bagOfWords.get(key).toString());
			resultBuffer.append(LINE_SEPARATOR);
		}
		// at the end, remove any End-Of-Line white space characters
		String result = resultBuffer.toString();		
		if(result.endsWith(LINE_SEPARATOR)) {
			result = result.substring(0, result.length() - LINE_SEPARATOR.length());			
		}
		return result;
	}
	
	private static String getData(String tagName, Document document) throws Exception {
		Node contentNode = null;
		try {
			String result = "";
			NodeList nodeList = document.getElementsByTagName(tagName);
			if(nodeList == null) return result;
			// With no element of that name, item(0) is null and getFirstChild throws
			// NullPointerException, which starts the retry below.
			Node rootNode = nodeList.item(0);
			contentNode = rootNode.getFirstChild();
			if(contentNode == null) return result;
		}
		catch(NullPointerException f) {
			// The retry uses the upper-cased name. If that also finds nothing, the second
			// NullPointerException becomes an Exception naming the tag and carrying that
			// exception's stack trace.
			tagName = tagName.toUpperCase();
			try {
				String result = "";
				NodeList nodeList = document.getElementsByTagName(tagName);
				if(nodeList == null) return result;
				Node rootNode = nodeList.item(0);
				contentNode = rootNode.getFirstChild();
				if(contentNode == null) return result;
			}
			catch(NullPointerException e) {
				Exception exception = new Exception("Invalid xml stream (nothing found for tag <" + tagName + ">)");
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			}
		}
		return contentNode.getNodeValue();
	}
	
	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException, Exception {
		// The sample is upper-cased first, so this call reaches its text through the TEXT retry in
		// getData and prints upper-case word counts such as CAT,2.
		System.out.println(extractRelevantData(SAMPLE_XML_FILE, "text"));
		
	}
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String COMMA = ",";
	
	private static final String SAMPLE_XML_FILE = 
		  "<report id=\"94005859\">" + LINE_SEPARATOR +
  		  "<text>cat dog plane run run dog cat zebra</text>" + LINE_SEPARATOR +
  		  "<fields>" + LINE_SEPARATOR +
  		  "<field key=\"Altitude\">1000</field>" + LINE_SEPARATOR +
  		  "<field key=\"Hail\">yes</field>" + LINE_SEPARATOR +
		  "</fields>" + LINE_SEPARATOR +
		  "</report>"		  
	;		
}
