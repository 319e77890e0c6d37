/*
 * Holds one TaskRegistry built at class initialization and shared as INSTANCE.
 */
package app.ads;

public abstract class TaskRegistryHolder {
  public static final TaskRegistry INSTANCE = new TaskRegistry();

}
