/*
 * Turns one report XML document into a text summary: a word count of its text element and the
 * key/value pairs of its fields element. extractRelevantData parses the input with a builder from
 * createFactory and reads the first text element through getData. It keeps only ASCII letters,
 * counts the words with getBagOfWords and lists the fields with getFixedFieldRelated. The result
 * is START_BAG_OF_WORDS, one word,count line per distinct word, END_BAG_OF_WORDS, then one
 * key,value line per field, all joined with the platform line separator.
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

public abstract class TUClassificationXMLParser {
	public static String extractRelevantData(String xmlFileContent) throws ParserConfigurationException, SAXException, IOException {
		// The string is turned into bytes with the platform's default charset before parsing.
		return extractRelevantData(new ByteArrayInputStream(xmlFileContent.getBytes()));	
	}
	public static String extractRelevantData(InputStream xmlFileContent) throws ParserConfigurationException, SAXException, IOException {
		Document document = createFactory().
		newDocumentBuilder().
		parse(new InputSource(xmlFileContent))
		;
		
		String freeText = getData("text", document);
		// Every character other than A-Z and a-z becomes a space, so "run-way 2" yields the words
		// run and way.
		freeText = freeText.replaceAll("[^A-Za-z]", " ");
		String bagOfWords = getBagOfWords(freeText);
		String fixedFieldRelated = getFixedFieldRelated(document);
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
	
	private static String getFixedFieldRelated(Document document) {
		String result = "";
		NodeList nodeList = document.getElementsByTagName("fields");
		if(nodeList.getLength() == 0) return result;
		// Only the first fields element is read.
		Node rootNode = nodeList.item(0);
		// the text between the fields is skipped below, as it is just empty value
		Node fieldNode = rootNode.getFirstChild();
		while(fieldNode != null) {
			boolean foundElementNode = false;
			if(fieldNode.getNodeType() == Node.ELEMENT_NODE) {
				String key = "";
				String value = "";
				foundElementNode = true;
				NamedNodeMap attributes = fieldNode.getAttributes();
				if(attributes == null) {
					key = "";
				}
				else {
					// The key is the first attribute in the node map, whatever its name, and an
					// element without attributes gives an empty key.
					Node keyNode = attributes.item(0);
					if(keyNode != null) {
						key = keyNode.getNodeValue();	
					}
				}
				Node valueNode = fieldNode.getFirstChild();
				if(valueNode == null) {
					value = "";
				}
				else {
					// The field's first child supplies the value: for <field
					// key="Hail">yes</field> this is the text yes, giving Hail,yes.
					value = fieldNode.getFirstChild().getNodeValue();
				}
				result += key + COMMA + value;
			}
			fieldNode = fieldNode.getNextSibling();
			// A separator follows an element only when another sibling exists. With whitespace
			// text between the tags, the sample yields Altitude,1000, a separator, Hail,yes and a
			// trailing separator.
			if(fieldNode != null && foundElementNode) {
				result += LINE_SEPARATOR;
			}
		}
		return result;		
	}
	
	private static String getBagOfWords(String freeText) {
		StringBuffer resultBuffer = new StringBuffer();
		freeText = freeText.trim();
		// An empty string would split into one empty word, so it gets an empty array instead, and
		// a run of spaces splits as one.
		String[] words = freeText.isEmpty() ? new String[0] : freeText.split(" +");
		HashMap bagOfWords = new HashMap();
		
		// determine the number of occurences
		for(int keyId=0;keyId<words.length; keyId++) {
			int occurrences = 1;
			for(int valueId=0; valueId<words.length; valueId++) {
				if(valueId != keyId) {
					String foreignWord = words[valueId];
					if(foreignWord.equals(words[keyId])) {
						occurrences++;
					}
				}
			}
			
			// put the pair in Map
			bagOfWords.put(words[keyId], new Integer(occurrences));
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
	
	/**
	 * Returns the value of the first child of the first element named tagName, or an empty string
	 * when there is no such element or it has no children.
	 */
	private static String getData(String tagName, Document document) {
		String result = "";
		NodeList nodeList = document.getElementsByTagName(tagName);
		if(nodeList.getLength() == 0) return result;
		Node rootNode = nodeList.item(0);
		Node contentNode = rootNode.getFirstChild();
		if(contentNode == null) return result;
		return contentNode.getNodeValue();
	}
	
	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
		System.out.println(extractRelevantData(SAMPLE_XML_FILE));
		
	}
	/**
	 * Output uses the platform line separator, so the same input gives different bytes on Windows
	 * than elsewhere.
	 */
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
