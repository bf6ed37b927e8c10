/*
 * Holds the data binding field ids, where only _all with id 0 is defined.
 */
package park.oouurr.mmmaa.pps;

public class BR {
  public static final int _all = 0;
}
