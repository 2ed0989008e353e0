/*
 * Assigns integer ids to data-binding variable names, 0 through 5; DataBinderMapperImpl's
 * InnerBrLookup maps the same numbers back to these names.
 */
package com.belnerix.bomtoon.playstore;

public class BR {
  public static final int _all = 0;

  public static final int guide_dialog = 1;

  public static final int layout = 2;

  public static final int offerwallDialog = 3;

  public static final int push_dialog = 4;

  public static final int viewModel = 5;
}
