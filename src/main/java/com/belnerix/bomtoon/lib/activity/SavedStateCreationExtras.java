package com.belnerix.bomtoon.lib.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

/**
 * The creation extras that Hilt's view model factory reads (the saved-state owner, the store owner and the intent's
 * extras). The activity library in this build (1.3) predates them, so the Hilt_ bases of the activities give them.
 */
final class SavedStateCreationExtras {
  private SavedStateCreationExtras() {
  }

  static void enable(ComponentActivity activity) {
    SavedStateHandleSupport.enableSavedStateHandles(activity);
  }

  static CreationExtras of(ComponentActivity activity) {
    MutableCreationExtras extras = new MutableCreationExtras();
    extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, activity);
    extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, activity);
    if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
      extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, activity.getIntent().getExtras());
    }
    return extras;
  }
}
