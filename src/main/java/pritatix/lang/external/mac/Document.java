package pritatix.lang.external.mac;

/**
 * A named text document, as classified by TUMAC.
 */
public class Document {
	private String name;
	private String content;

	public Document(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
