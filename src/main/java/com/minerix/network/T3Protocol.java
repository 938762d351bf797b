/*
 * Runs a password handshake between two devices, followed by a symmetric key exchange. startAuth
 * sends this device's nonce and protocol number. nouceListener then stores the peer's nonce and
 * sends the public key, and publicKeyListener picks the role and opens the exchange. Each side
 * encrypts the password plus the peer's nonce under the peer's public key and sends it in two
 * halves. Neither side releases its second half until it holds the other's first half. The
 * initiator then creates a symmetric key and sends it encrypted. The role and progress live in the
 * shared clientState, so each listener acts only in the state it expects.
 */
package com.minerix.network;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.security.KeyPair;
import java.security.PublicKey;

public class T3Protocol implements SecurityMessageManager.SecurityMessageListener {

	/**
	 * 10 marks the initiator and 20 the responder; the initiator then moves through 11–13 and the
	 * responder through 21–23. messageListener and symKeyListener do nothing in any state they do
	 * not expect.
	 */
	private int clientState;
	private String sharedPassword = "password123";
	/**
	 * Set in nouceListener to the password, ":" and the peer's nonce, so the peer can check that
	 * its own nonce came back; it stays null until a nonce arrives.
	 */
	private String sharedPasswordWithNounce;
	private SecurityUtil sUtil;
	private int otherNounce;
	private int selfNounce;
	private KeyPair keyPair;
	private byte[] encodedPubKey;
	private PublicKey oppPublicKey;
	private SecurityMessageManager securityMessageManager;
	private Key sharedKey;
	private static SecurityUtil.ENCRYPTION_TYPE PROTOCOL = SecurityUtil.ENCRYPTION_TYPE.T3;
	/**
	 * This device's encrypted message in two pieces; element 1 is held back until the peer's first
	 * piece has arrived.
	 */
	String[] halvedMessage;
	/**
	 * The peer's pieces: index 0 holds the first and index 1 the second, and they are joined only
	 * once both are present.
	 */
	String[] receivedHalf = new String[2];

	public T3Protocol() {
		sUtil = new SecurityUtil();
		selfNounce = sUtil.generateNouce();
		keyPair = sUtil.generateKey();
		encodedPubKey = Base64
				.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
	}

	/**
	 * registerMessageMananger must run first. The protocol ordinal travels with the nonce so the
	 * peer can run the same handshake.
	 */
	public void startAuth() {
		assert (securityMessageManager != null);
		securityMessageManager.sendNouceAndProtocol(selfNounce,
				PROTOCOL.ordinal());
	}

	/**
	 * Returns this, so construction and registration can be chained.
	 */
	public T3Protocol registerMessageMananger(
			SecurityMessageManager securityMessageManager) {
		this.securityMessageManager = securityMessageManager;
		securityMessageManager.registerSecureListener(this);
		return this;
	}

	public void setClientState(int state) {
		this.clientState = state;
	}

	public int getClientState() {
		return clientState;
	}

	public String[] getReceived() {
		return receivedHalf;
	}

	public PublicKey getOppKey() {
		return oppPublicKey;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}

	public Key getSymKey() {
		return sharedKey;
	}

	public int getOtherNouce() {
		return otherNounce;
	}

	public int getSelfNouce() {
		return selfNounce;
	}

	// client 1 initiates this first via sendPublicKey
	// client 2 listens and send back a public key
	// now both client has each other's pub key
	@Override
	public void publicKeyListener(byte[] encodedPubKey) {
		// The role is worked out from the two encoded public keys only if setClientState has not
		// already set 10 or 20; a preset role is kept.
		if (clientState != 10 && clientState != 20)
			clientState = sUtil.determineClientOne(encodedPubKey,
					this.encodedPubKey);
		oppPublicKey = sUtil.decodePublicKey(encodedPubKey);
		Log.d("SecTest", "Received public key from other client.");
		// If clientState == 10, this device initiated the authentication
		if (clientState == 10) {
			// This reads sharedPasswordWithNounce, so the peer's nonce must arrive before its
			// public key, or a null string is encrypted.
			byte[] encrypted = sUtil
					.encryptToBase64Bytes(sharedPasswordWithNounce,
							oppPublicKey);
			halvedMessage = sUtil.halfEncryptMessage(encrypted);
			// Send the first half of content
			clientState = 11;
			securityMessageManager.sendMessage(halvedMessage[0].getBytes());
			Log.d("SecTest", "Current state is " + clientState
					+ ". Sending first half of the message.");
		}
	}

	@Override
	public synchronized void messageListener(byte[] message) {
		// If clientState == 20, the other device initiated the authentication
		if (clientState == 20) {
			Log.d("SecTest", "Received first half of the message.");
			receivedHalf[0] = new String(message);
			byte[] encrypted = sUtil
					.encryptToBase64Bytes(sharedPasswordWithNounce,
							oppPublicKey);
			halvedMessage = sUtil.halfEncryptMessage(encrypted);
			// Send the first half of content
			clientState = 21;
			securityMessageManager.sendMessage(halvedMessage[0].getBytes());
			Log.d("SecTest", "Current state is " + clientState
					+ ". Sending first half of the message.");

		} else if (clientState == 11) { // This client is waiting for the first
										// half of  message
			Log.d("SecTest", "Received first half of the message.");
			// The initiator releases its second half only now that it holds the peer's first half.
			receivedHalf[0] = new String(message);
			// Send second half of the content
			clientState = 12;
			securityMessageManager.sendMessage(halvedMessage[1].getBytes());
			Log.d("SecTest", "Current state is " + clientState
					+ ". Sending second half of the message.");
		} else if (clientState == 21) { // This client is waiting for the second
										// half of  message
			Log.d("SecTest", "Received second half of the message.");
			receivedHalf[1] = new String(message);
			String joined = sUtil.joinMessage(receivedHalf);
			String decrypted = sUtil.decryptBase64String(joined,
					keyPair.getPrivate());
			// Halves that fail to decrypt give null, which fails like a wrong password.
			String[] split = (decrypted == null ? "" : decrypted).split(":");
			// The peer encrypted the password plus the nonce it received, which is this device's
			// selfNounce. For example, with selfNounce 42 the plaintext must split into the
			// password and "42".
			if (sharedPassword.equals(split[0])
					&& Integer.valueOf(split[1]).equals(selfNounce)) {
				// Send second half of the content
				clientState = 22;
				// The responder reveals its second half only after it has checked the initiator's
				// whole message.
				securityMessageManager.sendMessage(halvedMessage[1].getBytes());
				Log.d("SecTest", "Current state is " + clientState
						+ ". Sending second half of the message.");
				Log.d("SecTest", "Current state is " + clientState
						+ ". T3 Authentication is Successful.");
			} else {
				// On failure the state stays at 21, so a later message is treated as a second half
				// again.
				Log.d("SecTest", "Current state is " + clientState
						+ ". T3 Authentication failed.");
				securityMessageManager.showToast("T3 Authentication failed.");
			}

		} else if (clientState == 12) { // This client is waiting for the second
									// half
									// of
									// message
			Log.d("SecTest", "Received second half of the message.");
			receivedHalf[1] = new String(message);
			String joined = sUtil.joinMessage(receivedHalf);
			String decrypted = sUtil.decryptBase64String(joined,
					keyPair.getPrivate());
			// Halves that fail to decrypt give null, which fails like a wrong password.
			String[] split = (decrypted == null ? "" : decrypted).split(":");
			if (sharedPassword.equals(split[0])
					&& Integer.valueOf(split[1]).equals(selfNounce)) {
				clientState = 13;
				Log.d("SecTest", "Current state is " + clientState + "."
						+ " T3 Authentication is Successful.");
				// Only the initiator creates the key. It goes out encrypted with the peer's public
				// key, and the peer decrypts it in symKeyListener.
				sharedKey = sUtil.generateSymKey();
				securityMessageManager.setSymKey(sharedKey);
				Log.d("SecTest", "Symmetric key generated");
				byte[] unencodedByte = sharedKey.getEncoded();
				byte[] encodedKey = sUtil.encryptByteToBase64Bytes(unencodedByte, oppPublicKey);
				securityMessageManager.sendSymKey(encodedKey);
				securityMessageManager.setAuth(true);
				securityMessageManager
						.showToast("T3 Authentication is Successful");
			} else {
				Log.d("SecTest", "Current state is " + clientState
						+ ". T3 Authentication failed.");
				securityMessageManager.showToast("T3 Authentication failed.");
			}
		}
	}

	@Override
	public void symKeyListener(byte[] symKey) {
		Log.d("SecTest", "Symmetric key received");
		// A key is accepted only once this device has reached 22, that is, after it has verified
		// the initiator; a key that arrives earlier is ignored.
		if (clientState == 22) {
			sharedKey = sUtil.decodeAndDecryptSymKey(symKey, keyPair.getPrivate());
			securityMessageManager.setSymKey(sharedKey);
			clientState = 23;
			securityMessageManager.setAuth(true);
			securityMessageManager.showToast("T3 Authentication is Successful");
		}
	}

	@Override
	public void nouceListener(int nounce) {
		Log.d("SecTest", "Nounce received " + nounce);
		otherNounce = nounce;
		// The peer's nonce is appended here, not selfNounce, because the peer checks the value
		// against its own nonce.
		sharedPasswordWithNounce = sharedPassword + ":" + nounce;
		// Sending the public key from here makes the key exchange always follow receipt of the
		// peer's nonce.
		securityMessageManager.sendPublicKey(encodedPubKey);
	}
}
