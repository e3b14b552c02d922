/*
 * Turns numeric transmit and receive quality levels into Chinese text labels. Callers store the
 * levels with the chained setters; getTx and getRx then compute the label and cache it in mTx or
 * mRx, which toString prints.
 */
package com.talvirio.classroom.bean;

public class NetworkBean {
    /**
     * Both start as the unknown label, so toString shows that label until getTx or getRx has run.
     */
    private String mTx = "未知";
    private String mRx = "未知";

    private int mRxQuality;
    private int mTxQuality;

    public NetworkBean setTxQuality(int mTxQuality) {
        this.mTxQuality = mTxQuality;
        return this;
    }

    public NetworkBean setRxQuality(int mRxQuality) {
        this.mRxQuality = mRxQuality;
        return this;
    }

    /**
     * Maps 1 to excellent, 2 to good, 3 to fair, 4 to poor, both 5 and 6 to very poor, and 0 or
     * any other value, negatives included, to unknown. For example, setTxQuality(5) followed by
     * getTx returns 极差. The result overwrites mTx, so this getter changes the object's state.
     */
    public String getTx() {
        switch (mTxQuality){
            case 0:
                this.mTx = "未知";
                break;
            case 1:
                this.mTx = "极好";
                break;
            case 2:
                this.mTx = "良好";
                break;
            case 3:
                this.mTx = "一般";
                break;
            case 4:
                this.mTx = "较差";
                break;
            case 5:
            case 6:
                this.mTx = "极差";
                break;
            default:
                this.mTx = "未知";
                break;
        }
        return mTx;
    }

    /**
     * Applies the same mapping as getTx to mRxQuality and caches the label in mRx.
     */
    public String getRx() {
        switch (mRxQuality){
            case 0:
                this.mRx = "未知";
                break;
            case 1:
                this.mRx = "极好";
                break;
            case 2:
                this.mRx = "良好";
                break;
            case 3:
                this.mRx = "一般";
                break;
            case 4:
                this.mRx = "较差";
                break;
            case 5:
            case 6:
                this.mRx = "极差";
                break;
            default:
                this.mRx = "未知";
                break;
        }
        return mRx;
    }

    @Override
    public String toString() {
        // Shows the labels last computed by the getters, which can lag behind quality values that
        // were set later.
        return "NetworkBean{" +
                "mTx='" + mTx + '\'' +
                ", mRx='" + mRx + '\'' +
                ", mTxQuality=" + mTxQuality +
                ", mRxQuality=" + mRxQuality +
                '}';
    }
}
