/*
 * Drives TUHtmlWriter over a mock servlet response and checks the HTML it writes, then checks the
 * static createTable in its two-dimensional and one-dimensional forms.
 */
package pritatix.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class TUHtmlWriterTest {

	private static final String NL = System.lineSeparator();

	@Test
	void writesIntoTheServletResponseUntilFinalized() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		TUHtmlWriter writer = new TUHtmlWriter(response);

		writer.print("start");
		writer.setColor("red");
		writer.println("line");
		writer.printCollection(new Object[] {1, 2}, ",");
		writer.printDone();
		// After finalize the writer drops further output, so "ignored" never reaches the response.
		writer.finalize();
		writer.print("ignored");

		assertTrue(writer.isFinalized());
		// Each print becomes its own div in the current color, which is white until setColor.
		// println adds a br, and printCollection writes every element and every separator as
		// separate divs.
		assertEquals("<div><font color=white>start</font></div>"
				+ "<div><font color=red>line<br></font></div>"
				+ "<div><font color=red>1</font></div><div><font color=red>,</font></div><div><font color=red>2</font></div>"
				+ "<div><font color=red><b>done.</b></font></div>", response.getContentAsString());
	}

	@Test
	void createTableInBothForms() {
		assertEquals("<table border=1>" + NL + "<tr><td>a</td><td>null</td></tr>" + NL + "<tr><td>1</td><td>2</td></tr>" + NL + "</table>" + NL,
				TUHtmlWriter.createTable(new Object[][] {{"a", null}, {1, 2}}, "border=1"));
		// A flat array gives one cell per row, and empty attributes still leave the space after
		// table.
		assertEquals("<table >" + NL + "<tr><td>a</td></tr>" + NL + "<tr><td>1</td></tr>" + NL + "</table>" + NL,
				TUHtmlWriter.createTable(new Object[] {"a", 1}, ""));
	}
}
