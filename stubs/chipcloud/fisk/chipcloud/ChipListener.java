// Stand-in for chipcloud: told when a chip is checked or unchecked by a tap.
package fisk.chipcloud;

public interface ChipListener {

    void chipCheckedChange(int index, String label, boolean checked, boolean userClick);

    /**
     * This stub never calls it, since it has no close mode that removes chips.
     */
    void chipDeleted(int index, String label);
}
