/*
 * Gives the XTRA parental-control menu order: TV at 0, change password at 1 and reset at 2, with
 * video reported as -1.
 */
package ua.solletec.olltv.manager.feature;

public class XTRAParentalMenuHolder implements ParentalMenuHolder {
        @Override
        public int getTvPosition() {
                return 0;
        }

        @Override
        public int getVideoPosition() {
                return -1;
        }
        @Override
        public int getChangePasswordPosition() {
                return 1;
        }

        @Override
        public int getResetPosition() {
                return 2;
        }
}
