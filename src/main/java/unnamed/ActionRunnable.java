/*
 * Runs one of several deferred jobs chosen by kind, each casting target and payload to the types
 * that job expects. Kind 0 turns a decoded barcode into a result intent, optionally saves the
 * camera frame as a JPEG, and finishes the capture screen. Kind 1 clears a discovery tracker's
 * current task. Kinds 2 and 3 are blocking UDP receive loops that run until their socket closes,
 * and any other kind forwards a status object to a listener. If kind does not match the objects
 * given to the constructor, run fails with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.SystemClock;
import android.util.Log;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.zip.CRC32;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run; values 0 to 3 have their own cases, and every other value takes
     * the status-forwarding path.
     */
    public final int kind;
    /**
     * The object the job acts on; its required type depends on kind, for example a PeerDiscovery
     * for kind 2 or a UdpState for kind 3.
     */
    public final Object target;
    public final Object payload;

    public ActionRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DecoderCallback decoderCallback = (DecoderCallback) target;
                DecodeResult decodeResult = (DecodeResult) payload;
                DecodedBarcode rawResult = decodeResult.result;
                CaptureController captureController = (CaptureController) decoderCallback.owner;
                CaptureActivity activity = captureController.activity;
                String imagePath = null;
                // The frame is rendered to a file only when the controller asks for it; otherwise
                // imagePath stays null and no image extra is added.
                if (captureController.saveImage) {
                    CameraFrame yuvResult = decodeResult.frame;
                    FrameBytes luminance = yuvResult.image;
                    int rotation = yuvResult.rotation;
                    Rect rect = new Rect(0, 0, luminance.width, luminance.height);
                    // The luminance bytes are wrapped as a YuvImage of the frame's format with no
                    // strides, then compressed over the full-frame rectangle at quality 90 so that
                    // BitmapFactory can decode them.
                    YuvImage image = new YuvImage(luminance.data, yuvResult.format, luminance.width, luminance.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compressToJpeg(rect, 90, stream);
                    byte[] array = stream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, so a 1280x720 frame decodes to a
                    // 640x360 bitmap with a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length, options);
                    // Rotation is applied after decoding; a 90 degree turn of a 640x360 bitmap
                    // yields 360x640.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // The file is written to the app cache under a generated name. Any
                        // IOException is only logged and leaves imagePath null, so the scan result
                        // is still delivered, just without an image.
                        File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        imagePath = file.getAbsolutePath();
                    } catch (IOException ex) {
                        Log.w("ActionRunnable", "Unable to create temporary file and store bitmap! " + ex);
                    }
                }
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra("SCAN_RESULT", rawResult.text);
                intent.putExtra("SCAN_RESULT_FORMAT", rawResult.format.toString());
                byte[] rawBytes = rawResult.rawBytes;
                // Raw bytes that are missing or empty add no extra.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map<MetadataKey, ?> metadata = rawResult.metadata;
                // index numbers the byte-segment extras from zero, so two segments become
                // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                int index = 0;
                // A null metadata map skips every optional extra; otherwise each key is added only
                // when it is present.
                if (metadata != null) {
                    if (metadata.containsKey(MetadataKey.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(MetadataKey.UPC_EAN_EXTENSION).toString());
                    }
                    Number orientation = (Number) metadata.get(MetadataKey.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ecLevel = (String) metadata.get(MetadataKey.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    Iterable byteSegments = (Iterable) metadata.get(MetadataKey.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        Iterator iterator = byteSegments.iterator();
                        while (iterator.hasNext()) {
                            byte[] byteSegment = (byte[]) iterator.next();
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, byteSegment);
                            ++index;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // The result is set before finish so that the caller receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                captureController.finish();
                return;
            }
            case 1: {
                NsdServiceTracker tracker = (NsdServiceTracker) target;
                DiscoveryTask service = (DiscoveryTask) payload;
                // This is a reference comparison: the tracker's slot is cleared only if it still
                // holds this task, so a task started later is not dropped when an older one ends.
                if (tracker.currentTask == service) {
                    tracker.currentTask = null;
                }
                return;
            }
            case 2: {
                PeerDiscovery discovery = (PeerDiscovery) target;
                DatagramSocket socket = (DatagramSocket) payload;
                // One 256-byte buffer and packet are reused for every datagram, and longer
                // datagrams are truncated to 256 bytes.
                byte[] buf = new byte[256];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                while (!socket.isClosed()) {
                    try {
                        // receive shrinks the packet length to the size of the last datagram, so
                        // the length is reset each time; otherwise later datagrams would be cut
                        // short.
                        packet.setLength(buf.length);
                        socket.receive(packet);
                    } catch (Exception e) {
                        // A receive failure ends the loop only once the socket is closed, which is
                        // how this thread stops; any other error just retries.
                        if (socket.isClosed()) {
                            return;
                        }
                        continue;
                    }
                    SocketAddress address = packet.getSocketAddress();
                    int length = packet.getLength();
                    ListFactory decoded = null;
                    // header magic "DSUC"
                    if (length >= 20 && buf[0] == 68 && buf[1] == 83 && buf[2] == 85 && buf[3] == 67) {
                        ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
                        // Masking with 65535 reads the 16-bit fields as unsigned, so 0xFFFF gives
                        // 65535 rather than -1.
                        int pktType = buffer.getShort(4) & 65535;
                        int payloadLen = buffer.getShort(6) & 65535;
                        // The type field must not exceed 1001, and the 16-byte header plus the
                        // declared payload must fit in what was received; for example, a length of
                        // 28 allows payloadLen up to 12.
                        if (pktType <= 1001 && 16 + payloadLen <= length) {
                            // The stored checksum is read before the zeroing below, because the
                            // ByteBuffer shares buf and would otherwise see zeros.
                            int purported = buffer.getInt(8);
                            byte[] savedSeq = new byte[4];
                            System.arraycopy(buf, 8, savedSeq, 0, 4);
                            // the checksum is computed with its own field zeroed
                            for (int j = 8; j < 12; ++j) {
                                buf[j] = 0;
                            }
                            CRC32 computed = new CRC32();
                            computed.update(buf, 0, 16 + payloadLen);
                            // getValue returns a long in 0..2^32-1; the cast keeps its low 32 bits
                            // so it can be compared with the signed int read from the packet.
                            int match = (int) computed.getValue();
                            // Copying the saved four bytes back leaves buf exactly as it was
                            // received.
                            System.arraycopy(savedSeq, 0, buf, 8, 4);
                            if (purported == match) {
                                // Bytes 12 to 15 hold the sender id and bytes 16 to 19 select the
                                // message kind; an unknown kind leaves decoded null, and the
                                // packet is ignored.
                                int sender = buffer.getInt(12);
                                switch (buffer.getInt(16)) {
                                    case 1048578: {
                                        // A data request needs flags at 20, slot at 21 and six MAC
                                        // bytes at 22 to 27, so header plus payload must be at
                                        // least 28 bytes.
                                        if (16 + payloadLen >= 28) {
                                            decoded = new DataRequest(sender, buf[20] & 255, buf[21] & 255,
                                                    Objects.requireNonNull(Arrays.copyOfRange(buf, 22, 28)));
                                        }
                                        break;
                                    }
                                    case 1048576: {
                                        decoded = new VersionRequest(sender);
                                        break;
                                    }
                                    case 1048577: {
                                        if (16 + payloadLen < 24) {
                                            break;
                                        }
                                        // The slot count at offset 20 is forced into 0..4, and
                                        // each slot is one byte starting at 24; with count 3 the
                                        // slots are bytes 24, 25 and 26, which must lie within 16
                                        // + payloadLen.
                                        int count = PadPacket.clamp(buffer.getInt(20), 0, 4);
                                        if (24 + count > 16 + payloadLen) {
                                            break;
                                        }
                                        IntSpan range;
                                        if (count <= Integer.MIN_VALUE) {
                                            range = IntSpan.EMPTY;
                                        } else {
                                            range = new IntSpan(0, count - 1, 1);
                                        }
                                        ArrayList slots = new ArrayList<>(CollectionHelpers.capacityFor(range));
                                        Iterator iterator = range.iterator();
                                        // Walks the span 0..count-1 by hand. It stops when hasMore
                                        // is false, clears hasMore after yielding finalValue, and
                                        // otherwise advances nextValue by step.
                                        while (true) {
                                            IntSpanIterator it = (IntSpanIterator) iterator;
                                            boolean hasMore = it.hasMore;
                                            if (!hasMore) {
                                                break;
                                            }
                                            int item = it.nextValue;
                                            if (item == it.finalValue) {
                                                if (!hasMore) {
                                                    throw new NoSuchElementException();
                                                }
                                                it.hasMore = false;
                                            } else {
                                                it.nextValue = it.step + item;
                                            }
                                            // Each slot byte is read unsigned, so 0xFF becomes
                                            // 255.
                                            slots.add(Integer.valueOf(buf[24 + item] & 255));
                                        }
                                        decoded = new PortInfoRequest(sender, slots);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    // Replies go back to the sender's address; send failures are ignored and the
                    // loop moves on to the next datagram.
                    if (decoded instanceof VersionRequest) {
                        // The reply carries this discovery's sessionId, followed by the same 1001
                        // that serves as the type limit above.
                        ByteBuffer out = ListFactory.newPacket(24, 1048576, discovery.sessionId);
                        out.putShort((short) 1001);
                        byte[] bytes = ListFactory.finishPacket(out);
                        try {
                            socket.send(new DatagramPacket(bytes, bytes.length, address));
                        } catch (Exception ex) {
                        }
                        continue;
                    }
                    if (decoded instanceof PortInfoRequest) {
                        // Only requests that include slot 0 get an answer, and the reply describes
                        // just that one slot.
                        if (!((PortInfoRequest) decoded).slots.contains(0)) continue;
                        int sid = discovery.sessionId;
                        byte[] mac = discovery.localMac;
                        ByteBuffer out = ListFactory.newPacket(30 + 2, 1048577, sid);
                        // Appends the bytes 0, 2, 2, 2, then the six-byte local MAC, then 5 and 0,
                        // giving twelve bytes after whatever newPacket wrote.
                        out.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 2).put(mac, 0, 6).put((byte) 5);
                        out.put((byte) 0);
                        byte[] bytes = ListFactory.finishPacket(out);
                        try {
                            socket.send(new DatagramPacket(bytes, bytes.length, address));
                        } catch (Exception ex) {
                        }
                        continue;
                    }
                    if (decoded instanceof DataRequest) {
                        DataRequest request = (DataRequest) decoded;
                        // The sender is recorded when flags is 0, when bit 1 is set and slot is 0,
                        // or when bit 2 is set and the MAC equals localMac; for example, flags 3
                        // with slot 1 passes only through a matching MAC.
                        if (request.flags == 0 || (request.flags & 1) != 0 && request.slot == 0
                                || (request.flags & 2) != 0 && Arrays.equals(request.mac, discovery.localMac)) {
                            synchronized (discovery.lock) {
                                // peers maps a sender address to the time it was last seen, in
                                // microseconds of elapsed realtime, guarded by discovery.lock; a
                                // repeat request only refreshes the time.
                                discovery.peers.put(address, SystemClock.elapsedRealtimeNanos() / 1000L);
                            }
                        }
                        // Pruning runs after every data request, even one that did not match.
                        discovery.prunePeers();
                    } else if (decoded != null) {
                        throw new ScanException();
                    }
                }
                return;
            }
            case 3: {
                UdpState udp = (UdpState) target;
                DatagramSocket socket = (DatagramSocket) payload;
                // Same receive pattern as kind 2 but with a 512-byte buffer: the length is reset
                // before each receive, and an error ends the thread only once the socket is
                // closed.
                byte[] buf = new byte[512];
                DatagramPacket datagram = new DatagramPacket(buf, buf.length);
                while (!socket.isClosed()) {
                    try {
                        datagram.setLength(buf.length);
                        socket.receive(datagram);
                    } catch (Exception ex) {
                        if (!socket.isClosed()) {
                            continue;
                        }
                        return;
                    }
                    SocketAddress socketAddress = datagram.getSocketAddress();
                    InetSocketAddress from = socketAddress instanceof InetSocketAddress ? (InetSocketAddress) socketAddress : null;
                    // Datagrams whose source is not an InetSocketAddress are dropped.
                    if (from == null) continue;
                    synchronized (udp.lock) {
                        // If the UdpState has since switched to another socket, this thread's
                        // socket is stale and the loop exits.
                        if (udp.socket != socket) {
                            return;
                        }
                        Iterator iterator = udp.hosts.iterator();
                        // idx ends as the sender's position in udp.hosts, or -1 if no entry has
                        // the same port and a matching address.
                        int idx = 0;
                        while (true) {
                            if (!iterator.hasNext()) {
                                idx = -1;
                                break;
                            }
                            InetSocketAddress known = (InetSocketAddress) iterator.next();
                            if (known.getPort() == from.getPort()) {
                                InetAddress knownAddress = known.getAddress();
                                InetAddress fromAddress = from.getAddress();
                                if (knownAddress != null && fromAddress != null) {
                                    if (knownAddress.equals(fromAddress)) {
                                        break;
                                    }
                                    byte[] knownBytes = knownAddress.getAddress();
                                    byte[] fromBytes = fromAddress.getAddress();
                                    // also matches when the trailing bytes agree and one side is a four-byte address
                                    if (ArrayOps.takeLastFour(knownBytes).equals(ArrayOps.takeLastFour(fromBytes))
                                            && (knownBytes.length == 4 || fromBytes.length == 4)) {
                                        break;
                                    }
                                }
                            }
                            idx++;
                        }
                        // The packet goes to the session while udp.lock is still held, together
                        // with the received length, the host index and the current time.
                        udp.session.onPacket(buf, datagram.getLength(), idx, UdpState.now());
                    }
                    // refresh runs only after the lock is released.
                    udp.refresh();
                }
                return;
            }
            default: {
                UdpState udp = (UdpState) target;
                ControllerState note = (ControllerState) payload;
                // The status is delivered on whatever thread runs this runnable.
                udp.stateListener.onUpdate(note);
                return;
            }
        }
    }
}
