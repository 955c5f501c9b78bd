/*
 * Groups shared constants into nested interfaces: Security holds a property key name and V holds
 * version strings. Every field of an interface is implicitly public, static and final, and these
 * String literals are compile-time constants. Java therefore copies their values into the classes
 * that use them, so changing one needs those classes recompiled too.
 */
package oracle.cloud.connector.api;

/**
 * Common, interface-specific constants.
 *
 */
public interface CloudAdapterCommonConstants {

    interface Security {

        /**
         * Key of the property that allows credentials to be optional.
         */
        final String ALLOW_OPTIONAL_CREDENTIALS =
            "allowOptionalCredentials";

    }

    /**
     * Versions used by the Cloud Adapter group.
     */
    interface V {

        /**
         * Each constant name is its value with the dots turned into underscores. Most release
         * groups have third parts 1, 3 and 5, while the 17.2 and 17.3 groups have fewer.
         */
        String VERSION_16_2_1 = "16.2.1";
        String VERSION_16_2_3 = "16.2.3";
        String VERSION_16_2_5 = "16.2.5";

        String VERSION_16_3_1 = "16.3.1";
        /**
         * This is listed before VERSION_16_3_3, but declaration order in an interface has no
         * effect on the values.
         */
        String VERSION_16_3_3_1 = "16.3.3.1";
        String VERSION_16_3_3 = "16.3.3";
        String VERSION_16_3_5 = "16.3.5";


        String VERSION_16_4_1 = "16.4.1";
        String VERSION_16_4_3 = "16.4.3";
        String VERSION_16_4_5 = "16.4.5";

        String VERSION_17_1_1 = "17.1.1";
        String VERSION_17_1_3 = "17.1.3";
        String VERSION_17_1_5 = "17.1.5";

        String VERSION_17_2_1 = "17.2.1";
        String VERSION_17_2_1_1 = "17.2.1.1";

        String VERSION_17_3_1 = "17.3.1";

        String VERSION_17_4_1 = "17.4.1";
        String VERSION_17_4_3 = "17.4.3";
        String VERSION_17_4_5 = "17.4.5";

        String VERSION_18_1_1 = "18.1.1";
        String VERSION_18_1_3 = "18.1.3";
        String VERSION_18_1_5 = "18.1.5";

        String VERSION_18_2_1 = "18.2.1";
        String VERSION_18_2_3 = "18.2.3";
        String VERSION_18_2_5 = "18.2.5";

        String VERSION_18_3_1 = "18.3.1";
        String VERSION_18_3_3 = "18.3.3";
        String VERSION_18_3_5 = "18.3.5";

        String VERSION_18_4_1 = "18.4.1";
        String VERSION_18_4_3 = "18.4.3";
        String VERSION_18_4_5 = "18.4.5";

        String VERSION_19_1_1 = "19.1.1";
        String VERSION_19_1_3 = "19.1.3";
        String VERSION_19_1_5 = "19.1.5";

        String VERSION_19_2_1 = "19.2.1";
        String VERSION_19_2_3 = "19.2.3";
        String VERSION_19_2_5 = "19.2.5";

        String VERSION_19_3_1 = "19.3.1";
        String VERSION_19_3_3 = "19.3.3";
        String VERSION_19_3_5 = "19.3.5";

        String VERSION_19_4_1 = "19.4.1";
        String VERSION_19_4_3 = "19.4.3";
        String VERSION_19_4_5 = "19.4.5";

        String VERSION_20_1_1 = "20.1.1";
        String VERSION_20_1_3 = "20.1.3";
        String VERSION_20_1_5 = "20.1.5";

        String VERSION_20_2_1 = "20.2.1";
        String VERSION_20_2_3 = "20.2.3";
        String VERSION_20_2_5 = "20.2.5";

        String VERSION_20_3_1 = "20.3.1";
        String VERSION_20_3_3 = "20.3.3";
        String VERSION_20_3_5 = "20.3.5";

        String VERSION_20_4_1 = "20.4.1";
        String VERSION_20_4_3 = "20.4.3";
        String VERSION_20_4_5 = "20.4.5";

        String VERSION_21_1_1 = "21.1.1";
        String VERSION_21_1_3 = "21.1.3";
        String VERSION_21_1_5 = "21.1.5";

        String VERSION_21_2_1 = "21.2.1";
        String VERSION_21_2_3 = "21.2.3";
        String VERSION_21_2_5 = "21.2.5";

        String VERSION_21_3_1 = "21.3.1";
        String VERSION_21_3_3 = "21.3.3";
        String VERSION_21_3_5 = "21.3.5";

        String VERSION_21_4_1 = "21.4.1";
        String VERSION_21_4_3 = "21.4.3";
        String VERSION_21_4_5 = "21.4.5";
    }


}
