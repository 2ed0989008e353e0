package com.belnerix.bomtoon.lib;

/**
 * a collection of globally accessible data bindings names
 */
public class BR {
  /**
   * Ids 0 to 5 must match the names in InnerBrLookup within DataBinderMapperImpl.
   */
  public static final int _all = 0;

  public static final int guide_dialog = 1;

  public static final int layout = 2;

  public static final int offerwallDialog = 3;

  public static final int push_dialog = 4;

  public static final int viewModel = 5;
}
