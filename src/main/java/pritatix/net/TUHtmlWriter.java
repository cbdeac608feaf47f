package pritatix.net;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 This class can be used to directly output results to an HTML page. This
 is useful for debugging server applications where new Strings are added.
 Every message is flushed as soon as it is printed, so the page grows while
 text is being added. The stream is closed when the writer is finalized
 (finalize method).
**/
public class TUHtmlWriter {

  /**
   * Inserted as is into the color attribute of the font tag on every later print; it starts as
   * "white".
   */
  private String color;
  private HttpServletResponse response;
  private PrintWriter out;

  /**
    The constructor takes an HTTPServletResponse as a parameter, and uses it
    to echo the output stream to each call to one of the println methods.
    @param response the HTTPServletResponse of the Servlet to which this object
                    outputs the println results.
  **/
  public TUHtmlWriter(HttpServletResponse response) throws ServletException, IOException {
    this.response = response;
    // Every print goes to this response writer; once finalize has set it to null, every output
    // method returns without writing.
    this.out =  response.getWriter();
    color="white";
  }

  public void setColor(String color) {
    this.color = color;
  }

  /**
    Prints the message inside a div in the current font color and flushes
    the stream.
  **/
  public void print(Object message) throws ServletException, IOException {
    if(out == null) return;
    // message must not be null, since toString is called on it. Each call becomes its own div, so
    // consecutive prints stack as separate blocks.
    out.print("<div><font color="+color+">" + message.toString() + "</font></div>");
    flush();
  }

  /**
    Prints the object, then a &lt;br&gt; tag.
  **/
  public void println(Object object) throws ServletException, IOException {
    // This writes two divs: one for the object, then one that holds only the br tag.
    print(object);
    print("<br>");
  }
  
  /**
    Similar to the println Object method, except the object is an empty String.
  **/
  public void println() throws ServletException, IOException {
    // The empty string literal binds to println(String), not println(Object), so this writes a
    // single div holding a br tag.
    println("");
  }
  
  /**
    Prints the message followed by a &lt;br&gt; tag.
   **/
  public void println(String message) throws ServletException, IOException {
   if(out == null) return;
    // Unlike println(Object), the br tag goes inside the same div as the message.
    print(message+"<br>");
  }

  /**
    Flushes the output stream.
  **/
  public void flush() {
    if(out == null) return;
    out.flush();
  }


  /**
    Flushes and closes the stream.
  **/
  @Override
  public void finalize() throws IOException, ServletException {
    if(out == null) return;
    out.flush(); 
    // Closing the writer ends the response body, so nothing more can be written to this response.
    out.close();
    // Null marks the writer as closed. isFinalized reads it and every other method checks it
    // first, so a second call does nothing.
    out = null;
  }

  /**
    Returns whether or not finalize has been run already.
  **/
  public boolean isFinalized() {
    return out == null;
  }

  /**
    Prints a simple "done" message that is boldfaced when printed.
  **/
  public void printDone() throws ServletException, IOException {
    if(out == null) return;
    print("<b>done.</b>");
  }

  /**
    Prints the elements of a collection. Separates each 
    element by the String passed in as the second parameter. It is often useful
    to use a coma ("," or "&#44&#59") as the second parameter (separator 
    between elements) to produce readable streams.
    @param collection the collection of elements which will be printed.
    @param separator the String that separates the elements printed.
  **/  
  public void printCollection(Object collection[], String separator) throws ServletException, IOException {
    if(out == null || collection == null) return;
    // The separator goes only between elements: {"a","b","c"} with "," prints five divs, a , b ,
    // c. An empty array prints nothing.
    for(int i = 0; i < collection.length; i++) {
      print(collection[i]);
      if(i != collection.length - 1) {
        print(separator);
      }
    }
  }

  /**
    Creates a table element to place inside your HTML document.
    Good for string tables, tables of numbers, or tables of objects being 
    nice to convert to Strings. Different parameters in param String can
    be used to change the look of the table.
    @param tableData the data from which a table will be built
    @param parameters the parameter String which could be things like width,
                       height (these HTML document paremeters), etc.
    @return a String representation of an HTML table element representing
            the table data.
  **/
 public static String createTable(Object tableData[][], String parameters) {
    // STEP 1: NEW STRING BUFFER AND ADD TABLE TAGS
    StringBuffer resultingTableStringBuffer=
      new StringBuffer().append("<table "+parameters+">"+System.getProperty("line.separator"));
    // STEP 2: ITERATE THROUGH AND POPULATE THE TABLE
    for(int row=0;row<tableData.length;row++) {
      //STEP 2: OPEN TABLE ROW
      resultingTableStringBuffer.append("<tr>");
      // Rows may differ in length, and each row gets as many cells as it has entries. A null row
      // throws.
      for(int column=0;column<tableData[row].length;column++) {
        // STEP 3: ADD A CELL
        resultingTableStringBuffer.append("<td>");
        // A null cell shows as the text null instead of failing.
        if(tableData[row][column]!=null)
          resultingTableStringBuffer.append(tableData[row][column].toString());
        else
          resultingTableStringBuffer.append("null");
        // STEP 4: CLOSE THE CELL
        resultingTableStringBuffer.append("</td>");
      } 
      // STEP 5: CLOSE THE ROW FOR HTML FORMATTING (LINE SEPARATOR AS WELL)
      resultingTableStringBuffer.append("</tr>"+
                                        System.getProperty("line.separator"));    
    }
    resultingTableStringBuffer.append("</table>"+
                                      System.getProperty("line.separator")); 
    // STEP 6: RETURN AND CLOSE THE TABLE
    return resultingTableStringBuffer.toString();

  }


 /** 
   Same as the two-dimensional createTable except that tableData has only one dimension.
 **/
 public static String createTable(Object tableData[], String parameters) {
    // STEP 1: NEW STRING BUFFER AND ADD TABLE TAGS
    StringBuffer resultingTableStringBuffer=
      new StringBuffer().append("<table "+parameters+">"+System.getProperty("line.separator"));
    // STEP 2: ITERATE THROUGH AND POPULATE THE TABLE
    for(int rowIndex=0;rowIndex<tableData.length;rowIndex++) {
      // Unlike the two-dimensional form, a null element throws NullPointerException here.
      String row = tableData[rowIndex].toString();
      //STEP 2: OPEN TABLE ROW
      resultingTableStringBuffer.append("<tr>");
      // STEP 3: ADD A SINGLE CELL TO THE ROW
      resultingTableStringBuffer.append("<td>");
      resultingTableStringBuffer.append(row);
      // STEP 4: CLOSE THE CELL
      resultingTableStringBuffer.append("</td>");
      // STEP 5: CLOSE THE ROW FOR HTML FORMATTING (LINE SEPARATOR AS WELL)
      resultingTableStringBuffer.append("</tr>"+
                                        System.getProperty("line.separator"));    
    }
    resultingTableStringBuffer.append("</table>"+
                                      System.getProperty("line.separator")); 
    // STEP 6: RETURN AND CLOSE THE TABLE
    return resultingTableStringBuffer.toString();

  }



	
}
