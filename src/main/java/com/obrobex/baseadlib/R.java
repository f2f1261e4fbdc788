package com.obrobex.baseadlib;

public final class R {

    public static final class anim {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
        public static final int idFirst = 2131230753;
        public static final int idFourth = 2131231082;
        public static final int idSecond = 2131230754;
        public static final int idThird = 2131230755;
    }

    public static final class integer {
    }

    public static final class layout {
        public static final int layoutIdFirst = 2131361829;
        public static final int layoutIdSecond = 2131361833;
    }

    public static final class string {
        public static final int resourceId = 2131558436;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] attrSet1 = new int[0];
        public static final int[] attrSet2 = {16842931};
        public static final int[] attrSet3 = {16843071};
        public static final int[] attrSet4 = {2130903092, 2130903093, 2130903142, 2130903298, 2130903567, 2130903629};
        public static final int[] attrSet5 = {2130903231, 2130903337};
        public static final int[] attrSet6 = new int[0];
        public static final int[] attrSet7 = {16843033, 2130903553, 2130903616, 2130903617};
        public static final int[] attrSet8 = {16843074, 2130903613, 2130903614, 2130903615};
        public static final int[] attrSet9 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] attrSet10 = new int[0];
        public static final int[] attrSet11 = new int[0];
        public static final int[] attrSet12 = {2130903081};
        public static final int[] attrSet13 = {16843173, 16843551, 2130903082};
        public static final int[] attrSet14 = {16843015, 2130903120, 2130903121};
        public static final int[] attrSet15 = {2130903345, 2130903558};
        public static final int[] attrSet16 = {16842931, 2130903348, 2130903349, 2130903350, 2130903394, 2130903403, 2130903404};
        public static final int[] attrSet17 = new int[0];
        public static final int[] attrSet18 = {2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278};
        public static final int[] attrSet19 = {16844082, 16844083, 16844095, 2130903271, 2130903279, 2130903280};
        public static final int[] attrSet20 = new int[0];
        public static final int[] attrSet21 = {16842931, 16842996, 16842997, 16843137};
        public static final int[] attrSet22 = {16843436, 16843437};
        public static final int[] attrSet23 = {2130903135, 2130903332, 2130903333};
        public static final int[] attrSet24 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] attrSet25 = new int[0];
        public static final int[] attrSet26 = new int[0];
        public static final int[] attrSet27 = {16843126, 16843465, 2130903471};
        public static final int[] attrSet28 = {2130903555};
        public static final int[] attrSet29 = {2130903472, 2130903475};
        public static final int[] attrSet30 = new int[0];
        public static final int[] attrSet31 = {2130903117, 2130903157, 2130903518};
        public static final int[] attrSet32 = {16842930, 16843126, 16843131, 16843362, 2130903486};
        public static final int[] attrSet33 = new int[0];
        public static final int[] attrSet34 = new int[0];
        public static final int[] attrSet35 = new int[0];
        public static final int[] attrSet36 = {16842752, 16842970, 2130903473, 2130903474, 2130903608};
        public static final int[] attrSet37 = {16842964, 2130903095, 2130903096};
        public static final int[] attrSet38 = {16842960, 16842994, 16842995};
    }
}
