/*
 * Routes incoming security messages to one registered listener and builds the outgoing ones, which
 * all go out through the registered activity. handleMessage parses each buffer and dispatches on
 * its header letter. A T message instead compares the peer's chosen protocol with the local one
 * and starts an authentication object, which then registers itself as the listener.
 * initialiseAuthentication must set the local choice before a T message arrives. Whether spell
 * messages are encrypted or passed through unchanged depends on the symmetric key that a protocol
 * sets.
 */
package com.minerix.network;

import android.util.Log;

import com.minerix.main.SpellChooseActivity;

import java.security.Key;

public class SecurityMessageManager {

    SpellChooseActivity spellChooseActivity;

    SecurityUtil secureUtil = new SecurityUtil();

    /**
     * Locally chosen protocol; it stays null until initialiseAuthentication runs.
     */
    SecurityUtil.ENCRYPTION_TYPE type;
    Key symmkey;
    private boolean auth;

    SecurityMessageListener securityListener;

    public static interface SecurityMessageListener {
        void publicKeyListener(byte[] publicKey);

        void symKeyListener(byte[] symKey);

        void messageListener(byte[] message);

        void nouceListener(int nouce);
    }


    public SecurityMessageManager registerSpellChooseActivity(SpellChooseActivity spellChooseActivity) {
        this.spellChooseActivity = spellChooseActivity;
        return this;
    }

    public SecurityMessageManager registerSecureListener(SecurityMessageListener securityListenerNew) {
        this.securityListener = securityListenerNew;
        return this;
    }

    /**
     * Any exception from parsing or from a listener is caught and logged, so a bad message is
     * dropped without reaching the caller. Headers other than K, M, N, S and T leave the payload
     * null, so getRest() throws and those messages are dropped as well.
     */
    public void handleMessage(byte[] message) {

        try {

            MessageObject msg = new MessageObject(message);
            Log.d("SecTest", "Received Message with header: " + msg.header);

            byte[] byteMessage = msg.getRest().getBytes();

            if (msg.header.equals("K")) {

                securityListener.publicKeyListener(byteMessage);

            } else if (msg.header.equals("M")) {

                securityListener.messageListener(byteMessage);

            } else if (msg.header.equals("S")) {

                securityListener.symKeyListener(byteMessage);

            } else if (msg.header.equals("N")) {

                Log.d("SecTest", "Forwarding Message to nounceListener");
                // An N message carries the nonce in its ID field; the protocol code that follows
                // it is not passed on.
                securityListener.nouceListener(msg.ID);
            } else if (msg.header.equals("T")) {

                this.checkProtocol(msg.ID);

            }

        } catch (Exception e) {
            Log.e("SecTest", "Security message dropped", e);
        }

    }

    public void initialiseAuthentication(SecurityUtil.ENCRYPTION_TYPE protocol) {

        Log.d("SecTest", "User selected method " + protocol);
        type = protocol;
        // Clearing the key makes spell messages pass through unencrypted until a protocol sets a
        // new one.
        symmkey = null;
        sendProtocol(protocol);

    }

    /**
     * Compares ordinals: equal choices other than NONE start that protocol, any other mismatch
     * falls back to T3, and both choosing NONE starts nothing. For example, local T4 (3) against
     * remote T2 (1) reaches the final else and falls back. An ordinal outside 0..4 throws at the
     * values() lookup.
     */
    public void checkProtocol(int othersType) {
        SecurityUtil.ENCRYPTION_TYPE other = SecurityUtil.ENCRYPTION_TYPE.values()[othersType];

        Log.d("SecTest", "Other user selected method T" + other);
        if (type.ordinal() == 0 && othersType != 0) {
            this.fallback();
        } else if (othersType == 0 && type.ordinal() != 0) {
            this.fallback();
        } else if (type.ordinal() == othersType) {
            if (type.ordinal() == 1) {
                this.showToast("Authenticating using T2");
                // Each new protocol object replaces the registered listener, so later K, M, S and
                // N messages go to it.
                T2Protocol t2 = new T2Protocol();
                t2.registerMessageMananger(this);
                t2.startAuth();

            } else if (type.ordinal() == 2) {
                this.showToast("Authenticating using T3");
                T3Protocol t3 = new T3Protocol();
                t3.registerMessageMananger(this);
                t3.startAuth();
            } else if (type.ordinal() == 3) {
                this.showToast("Authenticating using T4");
                T4Protocol t4 = new T4Protocol();
                t4.registerMessageMananger(this);
                t4.startAuth();
            } else if (type.ordinal() == 4) {
                this.showToast("Authenticating using T5");
                T5Protocol t5 = new T5Protocol();
                t5.registerMessageMananger(this);
                t5.startAuth();
            }
        } else {
            this.fallback();
        }
    }

    private void fallback() {
        this.showToast("Different authentication protocol chosen, falling back to T3");
        T3Protocol t3 = new T3Protocol();
        t3.registerMessageMananger(this);
        t3.startAuth();
    }

    public void sendProtocol(SecurityUtil.ENCRYPTION_TYPE protocol) {
        // The trailing text gives the receiver's parser a third field, which MessageObject reads
        // for a T header.
        byte[] s = ("T:" + protocol.ordinal() + ":" + "maximumSecurity").getBytes();
        spellChooseActivity.sendByteMessage(s);

    }

    public void sendPublicKey(byte[] publicKeyBytes) {

        // The ID field is sent as 0 and is not read for K, M and S messages; the payload starts
        // after the second colon.
        byte[] header = "K:0:".getBytes();
        byte[] fullmessage = new byte[header.length + publicKeyBytes.length];
        System.arraycopy(header, 0, fullmessage, 0, header.length);
        System.arraycopy(publicKeyBytes, 0, fullmessage, header.length, publicKeyBytes.length);
        spellChooseActivity.sendByteMessage(fullmessage);

    }

    public void sendMessage(byte[] rawMessage) {

        byte[] header = "M:0:".getBytes();
        byte[] fullmessage = new byte[header.length + rawMessage.length];
        System.arraycopy(header, 0, fullmessage, 0, header.length);
        System.arraycopy(rawMessage, 0, fullmessage, header.length, rawMessage.length);
        spellChooseActivity.sendByteMessage(fullmessage);

    }

    public void sendNouceAndProtocol(int nouce, int protocol) {
        // Sent as "N:nonce:protocol", for example "N:417:1", so the receiver's ID field is the
        // nonce.
        byte[] nounceHeader = ("N:" + nouce + ":").getBytes();
        byte[] protocolCode = ("" + protocol).getBytes();
        byte[] fullmessage = new byte[nounceHeader.length + protocolCode.length];
        System.arraycopy(nounceHeader, 0, fullmessage, 0, nounceHeader.length);
        System.arraycopy(protocolCode, 0, fullmessage, nounceHeader.length, protocolCode.length);
        spellChooseActivity.sendByteMessage(fullmessage);

    }

    public void sendSymKey(byte[] symKeyBytes) {
        byte[] header = "S:0:".getBytes();

        byte[] fullmessage = new byte[header.length + symKeyBytes.length];
        System.arraycopy(header, 0, fullmessage, 0, header.length);
        System.arraycopy(symKeyBytes, 0, fullmessage, header.length, symKeyBytes.length);
        spellChooseActivity.sendByteMessage(fullmessage);
    }

    public void showToast(String string) {
        spellChooseActivity.makeToast(string);

    }

    public void setAuth(boolean a) {
        auth = a;

    }

    public boolean getAuth() {
        return auth;

    }

    public void setSymKey(Key key) {
        symmkey = key;
    }

    /**
     * Returns the decrypted bytes when a key is set, the input unchanged when none is, and null
     * when decryption fails.
     */
    public byte[] receiveSpellMessage(byte[] rawMessage) {
        if (symmkey != null) {
            return secureUtil.decryptWithSymKey(rawMessage, symmkey);
        }
        Log.d("SecTest", "sym is null");
        return rawMessage;

    }

    /**
     * Produces Base64 DES ciphertext when a key is set, the input unchanged without one, and null
     * when encryption fails.
     */
    public byte[] sendSpellMessage(byte[] rawSpellMessage) {
        if (symmkey != null) {
            return secureUtil.encryptWithSymKey(rawSpellMessage, symmkey);

        }
        Log.d("SecTest", "sym is null");

        return rawSpellMessage;
    }

}
