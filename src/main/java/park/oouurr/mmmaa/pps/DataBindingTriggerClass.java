/*
 * Declares an empty public class with no fields or methods.
 */
package park.oouurr.mmmaa.pps;

public class DataBindingTriggerClass {}
