/*
 * Tests, under Robolectric, the networking rules that other code depends on: how a MessageObject
 * splits its bytes by header, how SecurityUtil's keys, ciphers, digests and nonces behave, and how
 * a failed handshake ends. The first two tests call each method directly and pin down its results,
 * including which failures throw and which return null. The last test sends the same peer messages
 * through one SecurityMessageManager, first with T2Protocol and then with T3Protocol registered.
 * It checks the toast and the authentication flag that result.
 */
package com.minerix.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.minerix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Key;
import java.security.KeyPair;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagingRulesTest {

    @Test
    public void messagesParseByTheirHeader() throws Exception {
        // An "A" message is its id followed by slash pairs of tile index and reset count; slots
        // with no pair, such as index 2 here, are expected to read 0.
        MessageObject attack = new MessageObject("A:3:0/2:24/7".getBytes());
        assertEquals("A", attack.getHeader());
        assertEquals(3, attack.getID());
        assertEquals(0, attack.tileIndex[0]);
        assertEquals(2, attack.timesReset[0]);
        assertEquals(24, attack.tileIndex[1]);
        assertEquals(7, attack.timesReset[1]);
        assertEquals(0, attack.timesReset[2]);

        MessageObject heal = new MessageObject("H:1:4/3".getBytes());
        assertEquals("H", heal.getHeader());
        assertEquals(4, heal.tileIndex[0]);
        assertEquals(3, heal.timesReset[0]);

        // These headers keep everything after the second colon unchanged as the rest, including
        // Base64 characters and a trailing newline.
        for (String header : new String[]{"K", "M", "N", "S", "T"}) {
            MessageObject secure = new MessageObject((header + ":12:rest+/=\n").getBytes());
            assertEquals(12, secure.getID());
            assertEquals("rest+/=\n", secure.getRest());
        }
        // These headers carry only a signed id, so the rest stays null.
        for (String header : new String[]{"R", "U", "P"}) {
            MessageObject plain = new MessageObject((header + ":-42").getBytes());
            assertEquals(-42, plain.getID());
            assertNull(plain.getRest());
        }
        // Bad input throws rather than yielding an empty message: a non-numeric id throws
        // NumberFormatException, and a secure header with no third field throws
        // ArrayIndexOutOfBoundsException.
        assertThrows(NumberFormatException.class, () -> new MessageObject("U:lots".getBytes()));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new MessageObject("K:1".getBytes()));
    }

    @Test
    public void keysCiphersAndDigestsRoundTrip() {
        SecurityUtil util = new SecurityUtil();
        KeyPair pair = util.generateKey();
        // The public key is passed to decodePublicKey as Base64 with DEFAULT flags, so this is the
        // form that method is shown to accept.
        byte[] encodedPublic = android.util.Base64.encode(pair.getPublic().getEncoded(), android.util.Base64.DEFAULT);

        byte[] sealed = util.encryptToBase64Bytes("password123:77", util.decodePublicKey(encodedPublic));
        // The sealed bytes are split into halves and rejoined with joinMessage. Decrypting with a
        // different private key returns null and does not throw.
        String[] halves = util.halfEncryptMessage(sealed);
        assertEquals("password123:77", util.decryptBase64String(util.joinMessage(halves), pair.getPrivate()));
        assertNull(util.decryptBase64String(util.joinMessage(halves), util.generateKey().getPrivate()));

        Key session = util.generateSymKey();
        // The session key is wrapped with the public key and unwrapped with the private key.
        // decodeSymKey rebuilds the same key from its raw encoded bytes.
        byte[] sealedKey = util.encryptByteToBase64Bytes(session.getEncoded(), pair.getPublic());
        assertArrayEquals(session.getEncoded(),
                util.decodeAndDecryptSymKey(sealedKey, pair.getPrivate()).getEncoded());
        assertArrayEquals(session.getEncoded(), util.decodeSymKey(session.getEncoded()).getEncoded());

        byte[] message = "A:0:1/1".getBytes();
        byte[] cipher = util.encryptWithSymKey(message, session);
        assertFalse(Arrays.equals(message, cipher));
        assertArrayEquals(message, util.decryptWithSymKey(cipher, session));
        // A wrong session key gives null, not garbage bytes.
        assertNull(util.decryptWithSymKey(cipher, util.generateSymKey()));

        // The digest is deterministic, and changing only the number after the colon changes it.
        assertArrayEquals(util.digestMessage("password123:1".getBytes()), util.digestMessage("password123:1".getBytes()));
        assertFalse(Arrays.equals(util.digestMessage("password123:1".getBytes()), util.digestMessage("password123:2".getBytes())));

        // The three cases expect 10 when the first array compares higher ("abd" against "abc!"),
        // 20 when the second does ("abc" against "abd!"), and 9 when the first is a prefix of the
        // second.
        assertEquals(10, util.determineClientOne("abd".getBytes(), "abc!".getBytes()));
        assertEquals(20, util.determineClientOne("abc".getBytes(), "abd!".getBytes()));
        assertEquals(9, util.determineClientOne("abc".getBytes(), "abc!".getBytes()));
        assertTrue(util.generateNouce() < 999);
    }

    @Test
    public void halvesThatDoNotDecryptFailT2AndT3() throws Exception {
        // Both protocols below register with this one manager, so it carries state from the first
        // run into the second.
        SecurityMessageManager manager = new SecurityMessageManager()
                .registerSpellChooseActivity(Host.singlePlayerChoice());
        byte[] peerKey = Base64.encode(new SecurityUtil().generateKey().getPublic().getEncoded(), Base64.DEFAULT);
        // The peer began: its nonce and public key, then two halves that do not decrypt.
        String[] peer = {"N:5:1", "K:0:" + new String(peerKey), "M:0:abc", "M:0:def"};

        // The peer's messages give a nonce, a public key and two halves that cannot be decrypted,
        // so the run ends with this protocol's failure toast.
        new T2Protocol().registerMessageMananger(manager).setClientState(20);
        for (String message : peer) {
            manager.handleMessage(message.getBytes());
        }
        assertTrue(ShadowToast.showedToast("T2 Authentication failed."));
        new T3Protocol().registerMessageMananger(manager).setClientState(20);
        for (String message : peer) {
            manager.handleMessage(message.getBytes());
        }
        assertTrue(ShadowToast.showedToast("T3 Authentication failed."));
        // Two failed runs leave the manager unauthenticated.
        assertFalse(manager.getAuth());
    }
}
