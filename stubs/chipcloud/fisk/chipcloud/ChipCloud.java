// Stand-in for chipcloud: adds rounded label chips to a ViewGroup; in multi mode a tap checks or unchecks a chip.
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChipCloud {

    /**
     * This stub has only multi, while the library also offers single, required, close and none.
     */
    public enum SelectMode {
        multi
    }

    private final Context context;
    private final ViewGroup layout;
    private final ChipCloudConfig config;
    private final List<TextView> chips = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    private ChipListener listener;

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void addChips(List<String> labels) {
        for (String label : labels) {
            addChip(label);
        }
    }

    public void setListener(ChipListener listener) {
        this.listener = listener;
    }

    public String getLabel(int index) {
        return chips.get(index).getText().toString();
    }

    /** Unchecks the chip without telling the listener. */
    public void deselectIndex(int index) {
        setChecked(index, false);
    }

    private void addChip(String label) {
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        final TextView chip = new TextView(context);
        chip.setText(label);
        chip.setPadding(padH, padV, padH, padV);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (config.useInsetPadding) {
            int margin = (int) (4 * density);
            params.setMargins(margin, margin, margin, margin);
        }
        final int index = chips.size();
        chips.add(chip);
        checked.add(false);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.selectMode != SelectMode.multi) {
                    return;
                }
                boolean nowChecked = !checked.get(index);
                setChecked(index, nowChecked);
                if (listener != null) {
                    listener.chipCheckedChange(index, getLabel(index), nowChecked, true);
                }
            }
        });
        setChecked(index, false);
        layout.addView(chip, params);
    }

    private void setChecked(int index, boolean isChecked) {
        checked.set(index, isChecked);
        TextView chip = chips.get(index);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(100f);
        background.setColor(isChecked ? config.checkedChipColor : config.uncheckedChipColor);
        chip.setBackground(background);
        chip.setTextColor(isChecked ? config.checkedTextColor : config.uncheckedTextColor);
    }
}
