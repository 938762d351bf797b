/*
 * Runs a digest-then-reveal password handshake between two devices, followed by a symmetric key
 * exchange. The nonce exchange and the choice of role work as in the other handshakes. First each
 * side sends a digest of the password plus the peer's nonce. Only after both digests have been
 * exchanged does each side send the same string encrypted under the peer's public key. A receiver
 * accepts the decrypted string only if its digest matches both the digest received earlier and the
 * digest of the password plus its own nonce. The initiator then sends a symmetric key, and the
 * responder installs it in symKeyListener.
 */
package com.minerix.network;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;

public class T4Protocol implements SecurityMessageManager.SecurityMessageListener {

	/**
	 * 10 or 20 marks the role, then the initiator moves through 11–13 and the responder through
	 * 21–23. messageListener and symKeyListener ignore input in any state they do not expect.
	 */
	private int clientState;
	private String sharedPassword = "password123";
	private String sharedPasswordWithNounce;
	/**
	 * The digest of the password, ":" and selfNounce. It is computed once in nouceListener because
	 * selfNounce is fixed at construction.
	 */
	private byte[] sharedPasswordWithSelfNounce;
	private SecurityUtil sUtil;
	private int otherNounce;
	private int selfNounce;
	private KeyPair keyPair;
	private byte[] encodedPubKey;
	private PublicKey oppPublicKey;
	private SecurityMessageManager securityMessageManager;
	private Key sharedKey;
	private static SecurityUtil.ENCRYPTION_TYPE PROTOCOL = SecurityUtil.ENCRYPTION_TYPE.T4;
	/**
	 * The peer's digest as received. It is checked later against the digest of the peer's
	 * decrypted message, which ties that message to the earlier digest.
	 */
	byte[] receivedDigest;

	public T4Protocol() {
		sUtil = new SecurityUtil();
		selfNounce = sUtil.generateNouce();
		keyPair = sUtil.generateKey();
		encodedPubKey = Base64
				.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
	}

	/**
	 * registerMessageMananger must run first; the ordinal tells the peer which handshake to run.
	 */
	public void startAuth() {
		assert (securityMessageManager != null);
		securityMessageManager.sendNouceAndProtocol(selfNounce,
				PROTOCOL.ordinal());
	}

	public T4Protocol registerMessageMananger(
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

	public byte[] getOtherDigest() {
		return receivedDigest;
	}

	// client 1 initiates this first via sendPublicKey
	// client 2 listens and send back a public key
	// now both client has each other's pub key
	@Override
	public void publicKeyListener(byte[] encodedPubKey) {
		// A role preset to 10 or 20 through setClientState is kept; otherwise it is derived from
		// the two encoded public keys.
		if (clientState != 10 && clientState != 20)
			clientState = sUtil.determineClientOne(encodedPubKey,
					this.encodedPubKey);
		oppPublicKey = sUtil.decodePublicKey(encodedPubKey);
		Log.d("SecTest", "Received public key from other client.");
		// If clientState == 10, this device initiated the authentication
		if (clientState == 10) {
			// Send the digest
			clientState = 11;
			// The initiator opens with the digest alone, so nothing decryptable is sent until the
			// peer has also sent its digest.
			byte[] digest = sUtil.digestMessage(sharedPasswordWithNounce
					.getBytes());
			securityMessageManager.sendMessage(digest);
			Log.d("SecTest", "Current state is " + clientState
					+ ". Sending message digest.");
		}
	}

	// Will be called when receives message
	@Override
	public synchronized void messageListener(byte[] message) {
		// If clientState == 20, the other device initiated the authentication
		if (clientState == 20) { // client 2 received digest
			Log.d("SecTest", "Received message digest from other client.");
			clientState = 21;
			// keep the digest to compare later
			receivedDigest = message;
			byte[] digest = sUtil.digestMessage(sharedPasswordWithNounce
					.getBytes());
			// Send the digest
			securityMessageManager.sendMessage(digest);
			Log.d("SecTest", "Current state is " + clientState
					+ ". Sending message digest.");
		}
		else if (clientState == 11) { // client 1 received digest
			clientState = 12;
			receivedDigest = message;
			// The encrypted string goes out only after the peer's digest is held, so neither side
			// sees the other's message before both digests are fixed.
			securityMessageManager.sendMessage(sUtil.encryptToBase64Bytes(sharedPasswordWithNounce, oppPublicKey));
			Log.d("SecTest", "Current state is " + clientState
					+ ". Sending encrypted message.");
		}
		else if (clientState == 21) { // client 2 received encrypted message
			Log.d("SecTest", "Received encrypted message");
			byte[] dec = sUtil.decryptBase64Bytes(message, keyPair.getPrivate());
			byte[] dig = sUtil.digestMessage(dec);
			// Both checks must pass. For example, with selfNounce 42, dec must be the password
			// followed by ":42", and its digest must also equal receivedDigest.
			if (Arrays.equals(dig, receivedDigest) && Arrays.equals(dig, sharedPasswordWithSelfNounce)) {
				clientState = 22;
				// The responder sends its encrypted string only after it has verified the
				// initiator's.
				securityMessageManager.sendMessage(sUtil.encryptToBase64Bytes(sharedPasswordWithNounce, oppPublicKey));
				Log.d("SecTest",
						"Current state is " + clientState
								+ ". Sending encrypted message.");
				Log.d("SecTest", "Current clientState is " + clientState
						+ ". Authentication is successful and message is "
						+ dec);
			} else {
				// On failure the state stays at 21, and nothing is sent back.
				Log.d("SecTest", "Authentication failed! ClientState: "
						+ clientState);
				securityMessageManager.showToast("T4 Authentication failed");
			}
		}
		else if (clientState == 12) { // client 1 received encrypted message
			Log.d("SecTest", "Received encrypted message");
			byte[] dec = sUtil.decryptBase64Bytes(message, keyPair.getPrivate());
			byte[] dig = sUtil.digestMessage(dec);
			if (Arrays.equals(dig, receivedDigest) && Arrays.equals(dig, sharedPasswordWithSelfNounce)) {
				clientState = 13;
				// Only the initiator, once it has verified the peer, creates the key. It sends the
				// key encrypted with the peer's public key, which the peer handles in
				// symKeyListener.
				sharedKey = sUtil.generateSymKey();
				Log.d("SecTest", "Symmetric key generated");
				byte[] unencodedByte = sharedKey.getEncoded();
				byte[] encodedKey = sUtil.encryptByteToBase64Bytes(unencodedByte, oppPublicKey);
				securityMessageManager.sendSymKey(encodedKey);
				securityMessageManager.setSymKey(sharedKey);
				Log.d("SecTest", "Current clientState is " + clientState
						+ ". Authentication is successful and message is "
						+ dec);
				securityMessageManager.setAuth(true);
				securityMessageManager
						.showToast("T4 Authentication is Successful");
			} else {
				Log.d("SecTest", "Authentication failed! ClientState: "
						+ clientState);
				securityMessageManager.showToast("T4 Authentication failed");
			}
		}
		
		
	}

	@Override
	public void symKeyListener(byte[] symKey) {
		Log.d("SecTest", "Symmetric key received");
		// The key is accepted only after the responder has verified the initiator in state 21;
		// before that it is ignored.
		if (clientState == 22) {
			sharedKey = sUtil.decodeAndDecryptSymKey(symKey, keyPair.getPrivate());
			securityMessageManager.setSymKey(sharedKey);
			clientState = 23;
			Log.d("SecTest", "Current clientState is " + clientState);
			securityMessageManager.showToast("T4 Authentication is Successful");
			securityMessageManager.setAuth(true);
		}
	}

	@Override
	public void nouceListener(int nounce) {
		Log.d("SecTest", "Nounce received, appending to sharedPassword");
		otherNounce = nounce;
		sharedPasswordWithNounce = sharedPassword + ":" + nounce;
		// The expected digest is built from selfNounce, because the peer appends the nonce it
		// received from this device.
		sharedPasswordWithSelfNounce = sUtil.digestMessage((sharedPassword + ":" + selfNounce).getBytes());
		// The public key goes out only after the nonce has been stored, so both strings above
		// exist before any later step needs them.
		securityMessageManager.sendPublicKey(encodedPubKey);
	}
}
