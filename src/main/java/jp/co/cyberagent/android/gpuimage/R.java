package jp.co.cyberagent.android.gpuimage;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int a = 2131165388;
        public static final int b = 2131165402;
        public static final int c = 2131165403;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] a = {};
        public static final int[] b = {16842931};
        public static final int[] c = {16843071};
        public static final int[] d = {2130903092, 2130903093, 2130903142, 2130903298, 2130903567, 2130903629};
        public static final int[] e = {2130903231, 2130903337};
        public static final int[] f = {};
        public static final int[] g = {2130903129, 2130903130};
        public static final int[] h = {16842964, 16843919, 16844096, 2130903227, 2130903232};
        public static final int[] i = {2130903556, 2130903557};
        public static final int[] j = {2130903406, 2130903407};
        public static final int[] k = {16843033, 2130903553, 2130903616, 2130903617};
        public static final int[] l = {16843074, 2130903613, 2130903614, 2130903615};
        public static final int[] m = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] n = {};
        public static final int[] o = {};
        public static final int[] p = {2130903227, 2130903340, 2130903341, 2130903344, 2130903426};
        public static final int[] q = {2130903101, 2130903103, 2130903104};
        public static final int[] r = {2130903081};
        public static final int[] s = {16843071, 16843072, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126,
                2130903127, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174};
        public static final int[] t = {};
        public static final int[] u = {2130903351, 2130903352};
        public static final int[] v = {16843173, 16843551, 2130903082};
        public static final int[] w = {16843015, 2130903120, 2130903121};
        public static final int[] x = {2130903345, 2130903558};
        public static final int[] y = {16842931, 2130903348, 2130903349, 2130903350, 2130903394, 2130903403, 2130903404};
        public static final int[] z = {2130903107, 2130903108, 2130903606};
        public static final int[] A = {};
        public static final int[] B = {};
        public static final int[] C = {2130903100};
        public static final int[] D = {2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432,
                2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440,
                2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448,
                2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454, 2130903455, 2130903456,
                2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464,
                2130903465};
        public static final int[] E = {2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278};
        public static final int[] F = {16844082, 16844083, 16844095, 2130903271, 2130903279, 2130903280};
        public static final int[] G = {16843017, 16843264, 2130903287};
        public static final int[] H = {};
        public static final int[] I = {16842931, 16842996, 16842997, 16843137};
        public static final int[] J = {16843436, 16843437};
        public static final int[] K = {2130903135, 2130903332, 2130903333};
        public static final int[] L = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] M = {};
        public static final int[] N = {};
        public static final int[] O = {};
        public static final int[] P = {16843126, 16843465, 2130903471};
        public static final int[] Q = {2130903555};
        public static final int[] R = {2130903472, 2130903475};
        public static final int[] S = {};
        public static final int[] T = {2130903338};
        public static final int[] U = {2130903102};
        public static final int[] V = {};
        public static final int[] W = {2130903117, 2130903157, 2130903518};
        public static final int[] X = {16843039, 2130903227, 2130903423};
        public static final int[] Y = {16842930, 16843126, 16843131, 16843362, 2130903486};
        public static final int[] Z = {};
        public static final int[] aa = {16842754, 16842994, 16843087};
        public static final int[] ab = {2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584,
                2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592,
                2130903593, 2130903594};
        public static final int[] ac = {};
        public static final int[] ad = {};
        public static final int[] ae = {};
        public static final int[] af = {2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658,
                2130903659, 2130903660};
        public static final int[] ag = {16842752, 16842970, 2130903473, 2130903474, 2130903608};
        public static final int[] ah = {16842964, 2130903095, 2130903096};
        public static final int[] ai = {16842960, 16842994, 16842995};
    }

    public static final class menu {
    }

    public static final class layout {
    }

    public static final class integer {
    }

    public static final class id {
    }

    public static final class bool {
    }

    public static final class animator {
    }

    public static final class anim {
    }
}
