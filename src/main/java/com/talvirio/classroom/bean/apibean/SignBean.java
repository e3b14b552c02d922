/*
 * Carries a signature reply made of sig, a message and an integer status. Setters return this so
 * calls can chain, and both string getters turn a null field into an empty string.
 */
package com.talvirio.classroom.bean.apibean;

public class SignBean {

    /**
     * sig : <signature>
     * msg : success
     * status : 1
     */

    private String sig;
    private String msg;
    private int status;

    public String getSig() {
        return sig == null ? "" : sig;
    }

    public SignBean setSig(String sig) {
        this.sig = sig;
        return this;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public SignBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public SignBean setStatus(int status) {
        this.status = status;
        return this;
    }
}
