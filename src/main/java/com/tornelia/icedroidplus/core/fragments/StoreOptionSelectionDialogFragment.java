/*
 * Holds only the listener interface for modifier check changes; the class itself has no state or
 * behaviour.
 */
package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;

public class StoreOptionSelectionDialogFragment {

	/**
	 * Told when the guest checks or unchecks a modifier; level is the nesting depth of its set.
	 */
	public interface OnModifierCheckedChangedListener {
		void onModifierCheckedChanged(OptionSet optionSet, OptionSetModifier modifier, boolean checked, int level);
	}
}
