/*
 * Plain holder for one detection row returned by LogDatabase.getEntries.
 */
package scan.report;

public class LogEntry {
  public int type;
  public String fileName;
  public String virusName;
  public String description;
  public String time; 
}
