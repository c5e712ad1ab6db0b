/*
 * Gives the Vega parental-control menu order: TV at 0, video at 1, change password at 2 and reset
 * at 3, each method returning one fixed index.
 */
package ua.solletec.olltv.manager.feature;

public class VegaParentalMenuHolder implements ParentalMenuHolder{

        @Override
        public int getTvPosition() {
                return 0;
        }

        @Override
        public int getVideoPosition() {
                return 1;
        }

        @Override
        public int getChangePasswordPosition() {
                return 2;
        }

        @Override
        public int getResetPosition() {
                return 3;
        }
}
