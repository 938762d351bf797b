/*
 * Authenticates two peers with a shared password. Each side encrypts the password, joined with the
 * other's nonce, under the other's RSA public key and sends the ciphertext in two halves.
 * startAuth sends this side's nonce, and receiving a peer's nonce makes this side send its public
 * key. Comparing the two encoded keys then assigns one peer state 10 and the other 20. Halves
 * alternate, and each side decrypts what it received and checks the password and its own nonce,
 * with clientState carrying progress between the listener calls.
 */
package com.minerix.network;

import android.util.Base64;
import android.util.Log;

import java.security.KeyPair;
import java.security.PublicKey;

public class T2Protocol implements SecurityMessageManager.SecurityMessageListener {

    private static SecurityUtil.ENCRYPTION_TYPE PROTOCOL = SecurityUtil.ENCRYPTION_TYPE.T2;

    private SecurityUtil sUtil;

    private int selfNounce;
    private int otherNounce;
    /**
     * This side's own ciphertext split in two; receivedHalf collects the peer's halves in order.
     */
    String[] halvedMessage;
    String[] receivedHalf;

    /**
     * Both peers must hold the same value; it must equal the first colon-separated field of the
     * decrypted text.
     */
    private String sharedPassword = "password123";
    /**
     * The password plus ':' plus the peer's nonce, set in nouceListener and encrypted once a role
     * is known.
     */
    private String sharedPasswordWithNounce;

    private KeyPair keyPair;
    private byte[] encodedPubKey;
    private PublicKey oppPublicKey;
    private SecurityMessageManager securityMessageManager;
    /**
     * Starts at 0. States 10, 11, 12, 13 are the path of the side that sends first and 20, 21, 22
     * the path of the other, while a key comparison result of 9 or 0 leaves both waiting.
     */
    private int clientState;

    public T2Protocol() {
        receivedHalf = new String[2];
        sUtil = new SecurityUtil();
        selfNounce = sUtil.generateNouce();
        keyPair = sUtil.generateKey();
        // The same Base64 bytes are sent to the peer and compared with the peer's, so both sides
        // compare the same text form.
        encodedPubKey = Base64.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT);

    }

    public void startAuth() {
        assert securityMessageManager != null;
        securityMessageManager.sendNouceAndProtocol(selfNounce, PROTOCOL.ordinal());
    }

    public T2Protocol registerMessageMananger(SecurityMessageManager securityMessageManager) {
        this.securityMessageManager = securityMessageManager;
        securityMessageManager.registerSecureListener(this);
        return this;
    }

    public void setClientState(int state) {
        this.clientState = state;
    }

    public int getClientState() {
        return this.clientState;
    }

    public String[] getReceived() {
        return this.receivedHalf;
    }

    public PublicKey getOppKey() {
        return this.oppPublicKey;
    }

    public KeyPair getKeyPair() {
        return this.keyPair;
    }

    public int getSelfNouce() {
        return selfNounce;
    }

    @Override
    public void publicKeyListener(byte[] publicKey) {
        // The peer's key is passed first, so when the comparison finds a difference one side gets
        // 10 and the other 20.
        if (clientState != 10 && clientState != 20) {
            clientState = sUtil.determineClientOne(publicKey, encodedPubKey);
        }
        oppPublicKey = sUtil.decodePublicKey(publicKey);

        Log.d("SecTest", "Received public key from other client.");

        if (clientState == 10) {
            // nouceListener must have run first so the text carries the peer's nonce; only the
            // first half goes out now.
            halvedMessage = sUtil.halfEncryptMessage(sUtil.encryptToBase64Bytes
                    (sharedPasswordWithNounce, oppPublicKey));
            clientState = 11;
            securityMessageManager.sendMessage(halvedMessage[0].getBytes());
            Log.d("SecTest", "Current state is " + clientState + ". Sending first half of the message.");
        }
    }

    @Override
    public void messageListener(byte[] message) {

        // The 20 side answers the peer's first half with its own first half, so neither side holds
        // a whole ciphertext before committing its own first half.
        if (clientState == 20) { //First half of the message received
            Log.d("SecTest", "Received first half of the message.");
            receivedHalf[0] = new String(message);
            halvedMessage = sUtil.halfEncryptMessage(sUtil.encryptToBase64Bytes
                    (sharedPasswordWithNounce, oppPublicKey));
            clientState = 21;
            securityMessageManager.sendMessage(halvedMessage[0].getBytes());
            Log.d("SecTest", "Current state is " + clientState + ". Sending first half of the message.");
        } else if (clientState == 11) { // First half of the message received
            Log.d("SecTest", "Received first half of the message.");
            receivedHalf[0] = new String(message);
            clientState = 12;
            securityMessageManager.sendMessage(halvedMessage[1].getBytes());
            Log.d("SecTest", "Current state is " + clientState + ". Sending second half of the message.");
        } else if (clientState == 21) { // Second half of the message received
            Log.d("SecTest", "Received second half of the message.");
            receivedHalf[1] = new String(message);
            String joinedString = sUtil.joinMessage(receivedHalf);
            // The text should read password:nonce with this side's own nonce, since the peer built
            // it from the nonce sent from here.
            String decrypted = sUtil.decryptBase64String(joinedString,
                    keyPair.getPrivate());
            // Halves that fail to decrypt give null, which fails like a wrong password.
            String[] decryptedSplit = (decrypted == null ? "" : decrypted).split(":");

            // The nonce is parsed only after the password matches.
            if (sharedPassword.equals(decryptedSplit[0]) && Integer.valueOf(decryptedSplit[1]).equals(selfNounce)) {
                // Passwords match
                clientState = 22;
                // The 20 side sends its second half only after its own check passes; on failure it
                // is withheld and the peer stays in state 12.
                securityMessageManager.sendMessage(halvedMessage[1].getBytes()); // Send second half to finsih
                Log.d("SecTest", "Current state is " + clientState + ". T2 Authentication is Successful.");
                securityMessageManager.setAuth(true);
                securityMessageManager.showToast("T2 Authentication is Successful");
            } else {
                Log.d("SecTest", "Current state is " + clientState + ". T2 Authentication failed.");
                securityMessageManager.showToast("T2 Authentication failed.");

            }
        } else if (clientState == 12) { //Second half of the message received
            Log.d("SecTest", "Received second half of the message.");
            receivedHalf[1] = new String(message);
            String joinedString = sUtil.joinMessage(receivedHalf);
            String decrypted = sUtil.decryptBase64String(joinedString,
                    keyPair.getPrivate());
            // Halves that fail to decrypt give null, which fails like a wrong password.
            String[] decryptedSplit = (decrypted == null ? "" : decrypted).split(":");

            if (sharedPassword.equals(decryptedSplit[0]) && Integer.valueOf(decryptedSplit[1]).equals(selfNounce)) {
                // Passwords match
                clientState = 13;
                Log.d("SecTest", "Current state is " + clientState + ". T2 Authentication is Successful.");
                securityMessageManager.setAuth(true);
                securityMessageManager.showToast("T2 Authentication is Successful");
            } else {
                Log.d("SecTest", "Current state is " + clientState + ". T2 Authentication failed.");
                securityMessageManager.showToast("T2 Authentication failed.");
            }
        }
    }

    /**
     * T2 exchanges no symmetric key, so S messages are ignored and nothing here sets the manager's
     * key.
     */
    @Override
    public void symKeyListener(byte[] symKey) {
    }

    @Override
    public void nouceListener(int nouce) {
        Log.d("SecTest", "Nounce received: " + nouce);
        otherNounce = nouce;
        // Uses the nonce just received, so the ciphertext this side sends can only verify against
        // the peer's own nonce.
        sharedPasswordWithNounce = sharedPassword + ":" + nouce;
        securityMessageManager.sendPublicKey(encodedPubKey);
    }
}
