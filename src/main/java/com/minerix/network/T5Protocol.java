/*
 * Runs a nonce-echo handshake that delivers a symmetric key between two devices. It uses no
 * password and no plain nonce exchange. startAuth sends the public key, and the initiator sends
 * its nonce encrypted under the peer's key. The responder returns both nonces and a new symmetric
 * key in one encrypted payload through sendSymKey. The initiator checks that its own nonce came
 * back, echoes the responder's nonce, and installs the key. The responder finishes once its own
 * nonce is echoed. Progress lives in clientState, and each handler acts only in its expected
 * state.
 */
package com.minerix.network;

import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;

public class T5Protocol implements SecurityMessageManager.SecurityMessageListener {

	/**
	 * 10 or 20 marks the role. The initiator moves to 11 and then 12; the responder moves to 21
	 * and then 22.
	 */
	private int clientState;
	private String sharedPassword = "password123";
	private String sharedPasswordWithNounce;
	private byte[] sharedPasswordWithSelfNounce;
	private SecurityUtil sUtil;
	private int otherNounce;
	private int selfNounce;
	private KeyPair keyPair;
	private byte[] encodedPubKey;
	private PublicKey oppPublicKey;
	private SecurityMessageManager securityMessageManager;
	private Key sharedKey;
	private static SecurityUtil.ENCRYPTION_TYPE PROTOCOL = SecurityUtil.ENCRYPTION_TYPE.T5;
	byte[] receivedDigest;

	public T5Protocol() {
		sUtil = new SecurityUtil();
		selfNounce = sUtil.generateNouce();
		keyPair = sUtil.generateKey();
		encodedPubKey = Base64
				.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
	}

	public void startAuth() {
		assert (securityMessageManager != null);
		// This handshake starts with the public key itself, so nouceListener is never needed.
		securityMessageManager.sendPublicKey(encodedPubKey);
	}

	public T5Protocol registerMessageMananger(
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
		// A preset role of 10 or 20 is kept; otherwise it is chosen by comparing the two encoded
		// public keys.
		if (clientState != 10 && clientState != 20)
			clientState = sUtil.determineClientOne(encodedPubKey,
					this.encodedPubKey);
		oppPublicKey = sUtil.decodePublicKey(encodedPubKey);
		Log.d("SecTest", "Received public key from other client.");
		// If clientState == 10, this device initiated the authentication
		if (clientState == 10) {
			clientState = 11;
			// ByteBuffer writes big-endian by default, so nonce 258 becomes the bytes 00 00 01 02.
			byte[] selfNounceByte = ByteBuffer.allocate(4).putInt(selfNounce)
					.array();
			byte[] encrypted = sUtil.encryptByteToBase64Bytes(selfNounceByte,
					oppPublicKey);
			securityMessageManager.sendMessage(encrypted);
			Log.d("SecTest", "Client 1 Sending encrpyted nounce.");
		}

	}

	// Will be called when receives message
	@Override
	public synchronized void messageListener(byte[] message) {
		// If clientState == 20, the other device initiated the authentication
		if (clientState == 20) { // client 2 received encrypted nounce
			Log.d("SecTest", "Client 2 received encrypted nounce from other client.");
			// The initiator's nonce is recovered here only so it can be returned for the initiator
			// to check.
			byte[] selfNounceByte = sUtil.decryptBase64Bytes(message,
					keyPair.getPrivate());
			otherNounce = ByteBuffer.wrap(selfNounceByte).getInt();
			sharedKey = sUtil.generateSymKey();
			Log.d("SecTest", "Client 2's symmetric key generated.");
			byte[] unencodedByte = sharedKey.getEncoded();
			int offset = 0;
			// Payload layout: bytes 0–3 hold the initiator's nonce, 4–7 this device's nonce, and 8
			// onward the raw key. A 16-byte key gives a 24-byte payload.
			byte[] encodedKeyWithNouce = new byte[unencodedByte.length + 8];
			// The absolute putInt calls write the two ints at offsets 0 and 4, and only those
			// first 8 bytes are copied out.
			byte[] nouces = ByteBuffer.allocate(unencodedByte.length + 8)
					.putInt(offset, otherNounce).putInt(offset + 4, selfNounce)
					.array();
			System.arraycopy(nouces, 0, encodedKeyWithNouce, 0, 8);
			System.arraycopy(unencodedByte, 0, encodedKeyWithNouce, 8,
					unencodedByte.length);
			clientState = 21;
			Log.d("SecTest", "Client 2 sending encrpyted symmetric key with both nounces.");
			byte[] encodedKey = sUtil.encryptByteToBase64Bytes(
					encodedKeyWithNouce, oppPublicKey);
			// This is sent as a key rather than a message, so the initiator handles it in
			// symKeyListener.
			securityMessageManager.sendSymKey(encodedKey);
		} else if (clientState == 21) { // client 2 receives self nounce
			byte[] randomMess = sUtil.decryptBase64Bytes(message,
					keyPair.getPrivate());
			// split nouce from message
			int selfNouceRecv = ByteBuffer.wrap(
					Arrays.copyOfRange(randomMess, 0, 4)).getInt();
			if (selfNouceRecv == selfNounce) {
				clientState = 22;
				// The key was generated in state 20 but is installed only after the echo checks
				// out.
				securityMessageManager.setSymKey(sharedKey);
				Log.d("SecTest", "CLient 2 T5 Authentication is successful");
				securityMessageManager
						.showToast("T5 Authentication is successful");
				securityMessageManager.setAuth(true);
			} else {
				// On failure the state stays at 21, and the key is not installed.
				Log.d("SecTest", "T5 Authentication failed");
				securityMessageManager.showToast("T5 Authentication failed");
			}
		}

	}

	@Override
	public void symKeyListener(byte[] symKey) {
		Log.d("SecTest", "Client 1 symmetric key received");
		// Only an initiator that has sent its nonce and is waiting in state 11 handles the
		// payload.
		if (clientState == 11) { // client 1 received two nounces
			byte[] sharedKeyWithTwoNounce = sUtil.decryptBase64Bytes(symKey,
					keyPair.getPrivate());
			byte[] selfNounceByte = Arrays.copyOfRange(sharedKeyWithTwoNounce,
					0, 4);
			byte[] otherNounceByte = Arrays.copyOfRange(sharedKeyWithTwoNounce,
					4, 8);
			int selfNouceRecv = ByteBuffer.wrap(selfNounceByte).getInt();
			int otherNouceRecv = ByteBuffer.wrap(otherNounceByte).getInt();
			Log.d("SecTest", selfNounce + "x" + selfNouceRecv);
			Log.d("SecTest", selfNounce + "x" + otherNouceRecv);
			// only request is valid if it has the current device's own nounce
			if (selfNouceRecv == selfNounce) {
				// The responder's nonce, from bytes 4–7, goes back encrypted as proof that this
				// device read the payload.
				byte[] otherNounceByteToSend = ByteBuffer.allocate(4)
						.putInt(otherNouceRecv).array();
				byte[] encrypted = sUtil.encryptByteToBase64Bytes(
						otherNounceByteToSend, oppPublicKey);
				// The key bytes start at offset 8, after the two 4-byte nonces.
				byte[] sharedKeyByte = Arrays.copyOfRange(
						sharedKeyWithTwoNounce, 8,
						sharedKeyWithTwoNounce.length);
				System.arraycopy(sharedKeyWithTwoNounce, 8, sharedKeyByte, 0,
						sharedKeyByte.length);
				// The initiator marks itself authenticated as soon as it sends the echo. The
				// responder completes only when that echo arrives in state 21.
				clientState = 12;
				securityMessageManager.sendMessage(encrypted);
				sharedKey = sUtil.decodeSymKey(sharedKeyByte);
				securityMessageManager.setSymKey(sharedKey);
				Log.d("SecTest", "Client 1 T5 Authentication is successful");
				securityMessageManager
						.showToast("T5 Authentication is successful");
				securityMessageManager.setAuth(true);
			} else {
				Log.d("SecTest", "T5 Authentication failed");
				securityMessageManager.showToast("T5 Authentication failed");
			}
		}
	}

	@Override
	public void nouceListener(int nounce) {

	}
}
