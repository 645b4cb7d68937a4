// Stand-in for the letter icon library's resource class: R$styleable.java's attribute ids as the nested class the library's views read (javac cannot pair that top-level file with the library's reference once a screen uses the view).
package com.example.ivbaranov.ma;

public final class R {
    public static final class styleable {
        /**
         * Order matters: each MaterialLetterIcon_* constant is a position in this array, so reordering
         * entries without updating the indices reads the wrong attribute.
         */
        public static final int[] MaterialLetterIcon = new int[]{
            2130969131,
            2130969132,
            2130969133,
            2130969134,
            2130969135,
            2130969136,
            2130969137,
            2130969138,
            2130969139,
            2130969140
        };
        /**
         * Indices run 0 to 9, one per array entry.
         */
        public static final int MaterialLetterIcon_mli_initials = 0;
        public static final int MaterialLetterIcon_mli_initials_number = 1;
        public static final int MaterialLetterIcon_mli_letter = 2;
        public static final int MaterialLetterIcon_mli_letter_color = 3;
        public static final int MaterialLetterIcon_mli_letter_size = 4;
        public static final int MaterialLetterIcon_mli_letters_number = 5;
        public static final int MaterialLetterIcon_mli_round_rect_rx = 6;
        public static final int MaterialLetterIcon_mli_round_rect_ry = 7;
        public static final int MaterialLetterIcon_mli_shape_color = 8;
        public static final int MaterialLetterIcon_mli_shape_type = 9;
}
}
