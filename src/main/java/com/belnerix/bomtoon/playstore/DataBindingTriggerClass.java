/*
 * Declares an empty class that holds no fields or methods.
 */
package com.belnerix.bomtoon.playstore;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {}
