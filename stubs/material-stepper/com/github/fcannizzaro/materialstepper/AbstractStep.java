// Stand-in for material-stepper: one step of a TabStepper flow, a Fragment that the stepper shows and asks before moving on.
package com.github.fcannizzaro.materialstepper;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.github.fcannizzaro.materialstepper.style.TabStepper;

public abstract class AbstractStep extends Fragment {

    /** The hosting stepper; set when the step is attached to a TabStepper. */
    protected TabStepper mStepper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TabStepper) {
            mStepper = (TabStepper) context;
        }
    }

    /** Title of the step, shown in the stepper's tab row. */
    public abstract String name();

    /** Asked when Next is pressed; false keeps the step and shows error(). */
    public boolean nextIf() {
        return true;
    }

    /** Message shown when nextIf() refuses; null shows nothing. */
    public String error() {
        return null;
    }

    /** Subtitle shown under the name when isOptional() is true. */
    public String optional() {
        return "Optional";
    }

    public boolean isOptional() {
        return false;
    }

    /** Called by the stepper each time this step becomes the shown one (its view exists by then). */
    public void onStepVisible() {
    }
}
