/*
 * Runs a controller session against a game host over datagrams: it joins by sending hello packets,
 * keeps button, stick and press-counter state, and streams that state to the host slot. onPacket
 * parses incoming bytes into packet objects and moves the session between JOINING, CONNECTED,
 * FAILED, ENDED and IDLE. The caller must call tick again by the time it returns, so it can resend
 * hellos, retries, periodic state and pings, and notice silence. updateInput and setStick feed
 * input in. Every status change goes through setStatus so the listener sees it. All times are in
 * the units of the now arguments.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class RemotePadSession  {
	
	/**
	 * Replaced as a whole through setStatus; each new value is built by ControllerState.copy from
	 * the previous one.
	 */
	public ControllerState status = new ControllerState(null, 2047);
	/**
	 * Windows of the last eight round trips, and of round trips minus host delay; their medians go
	 * into the status.
	 */
	public final ListDeque pingSamples = new ListDeque();
	public final ListDeque latencySamples = new ListDeque();
	public int pingSeq;
	public int latencyMs;
	public long lastPingAt;
	public long lastHeardAt;
	public final long sessionKey;
	public int peerId;
	public int playerIndex;
	public final String appName;
	/**
	 * Tells whether lastSeq holds a host state sequence; startJoin also reads it as a sign that
	 * the session had been connected.
	 */
	public boolean seenSeq;
	public int lastSeq;
	/**
	 * Set from the join packet's idle value times 1000; the default matches the fallback of 250
	 * used there.
	 */
	public long idleTimeout = 250000L;
	/**
	 * Number of slots a hello is broadcast to before the host slot is known; startJoin does
	 * nothing while it is 0.
	 */
	public int helloCount = 0;
	public boolean stickActive;
	public long lastHelloAt;
	public int buttonBits = 0;
	/**
	 * Sequence numbers of the last eight haptic requests, used to drop repeats.
	 */
	public final ListDeque recentIds = new ListDeque();
	/**
	 * -1 until the first matching join; after that, only datagrams from this slot are accepted and
	 * all sends go there.
	 */
	public int hostSlot = -1;
	public int stickX = 0;
	public int stickY = 0;
	public long joinStartedAt = 0L;
	public long joinTimeout = 10000000L;
	/**
	 * Starts far enough in the past that the first peer reassignment is not throttled.
	 */
	public long lastRejectAt = -10000000L;
	/**
	 * Bumped on each input change and when a held mask is reset, so the host can tell states
	 * apart.
	 */
	public int stateVersion = 0;
	public long lastStateSentAt;
	/**
	 * Two pending resend times for the latest input, where 0 means none; tick sends each one and
	 * clears it.
	 */
	public final long[] deadlines = new long[2];
	/**
	 * Set when stick motion was held back by the 8000 limit; tick flushes it.
	 */
	public boolean pendingSend;
	public long lastSendTime;
	/**
	 * Per-button press counts, each kept to 4 bits.
	 */
	public final int[] counters = new int[16];
  /**
   * Delays after an input change at which its state packet is sent again.
   */
  public static final long[] RETRY_DELAYS_US = new long[]{10000L, 30000L};
   public ButtonListener listener = new ButtonDispatcher(0);
   public DatagramSink hapticSink;
   public final DatagramSender transport;
   public int lastButtonMask = 0;

  public RemotePadSession(long sessionKey, String appName, DatagramSender transport) {
	this.sessionKey = sessionKey;
	this.appName = appName;
	this.transport = transport;
	this.hapticSink = new ButtonDispatcher(1);
  }
  
  
  /**
   * Records a new button mask: counts rising edges, bumps stateVersion and clears any deferred
   * send. When connected, it sends state at once and arms both retries.
   */
  public final void updateInput(int buttonMask, long now) {
	// Bits set now but not before, e.g. old 0b0101 and new 0b0110 give 0b0010.
	int pressed = ~this.lastButtonMask & buttonMask;
	
	// 4-Bit-Zähler je neu gedrückter Taste
	for(int i = 0; i < 16; ++i) {
	   if ((1 << i & pressed) != 0) {
		  // Wraps at 16, so a count of 15 becomes 0.
		  this.counters[i] = this.counters[i] + 1 & 0xf;
	   }
	}
	
	this.lastButtonMask = buttonMask;
	++this.stateVersion;
	this.pendingSend = false;
	this.lastSendTime = now;
	if (this.status.state == ConnectionState.CONNECTED) {
	   this.sendState(now);
	   this.deadlines[0] = RETRY_DELAYS_US[0] + now;
	   this.deadlines[1] = now + RETRY_DELAYS_US[1];
	}

  }

  /**
   * Sends only when connected with a known host slot; the status becomes IDLE in every case.
   */
  public final void disconnect() {
	if (this.status.state == ConnectionState.CONNECTED) {
	   int slot = this.hostSlot;
	   if (slot >= 0) {
		  int peer = this.peerId;
		  // Paket vom Typ 4, wird zweimal gesendet
		  byte[] leaveBytes = {80, 76, 1, 4, (byte)(peer >>> 24), (byte)(peer >>> 16), (byte)(peer >>> 8), (byte)peer, (byte)this.playerIndex};
		  this.transport.sendDatagram(leaveBytes, slot);
		  this.transport.sendDatagram(leaveBytes, this.hostSlot);
	   }
	}
	this.setStatus(ControllerState.copy(this.status, ConnectionState.IDLE, false, null, null, 0, 0, 0, 0, null, 0, 0, 2046));
  }

 
   /**
    * Negative slots, malformed headers, unknown types and datagrams too short for their type all
    * parse to null and are ignored.
    */
   public final void onPacket(byte[] data, int length, int fromSlot, long now) {
 	if (fromSlot < 0) {
 	   return;
 	}
 	
 	PadPacket packet;
 	// The header is 8 bytes: two fixed marker bytes, version, type and a 4-byte peer id. Datagrams
 	// over 256 bytes are dropped.
 	if (length >= 8 && length <= 256 && data[0] == 80 && data[1] == 76) {
 	   int type = data[3] & 0xff;
 	   int peer = PadPacket.readInt(4, data);
 	   if ((data[2] & 0xff) != 1) {
 	      // andere Protokollversion: nur als Versionskonflikt auswerten
 	      if (type == 130 && length >= 12 && (data[8] & 0xff) == 1) {
 	         packet = new HelloAckPacket(peer, 1, data[9] & 0xff);
 	      } else {
 	         packet = null;
 	      }
 	   } else {
 	      switch (type) {
 	      case 129: {
 	         if (length < 24) {
 	            packet = null;
 	            break;
 	         }
 	         String hostName = PadPacket.readString(length, 23, 32, data);
 	         if (hostName == null) {
 	            packet = null;
 	            break;
 	         }
 	         // The low word is masked so a negative int does not sign-extend into the high word:
 	         // readInt values 1 and -1 give 0x00000001FFFFFFFF.
 	         long key = (long)PadPacket.readInt(8, data) << 32 | PadPacket.readInt(12, data) & 0xffffffffL;
 	         int index = data[16] & 0xff;
 	         boolean flag = (data[17] & 1) == 1;
 	         int idle = PadPacket.readShort(18, data);
 	         int word20 = PadPacket.readShort(20, data);
 	         int byte22 = data[22] & 0xff;
 	         packet = new JoinPacket(peer, key, index, flag, idle, word20, byte22, hostName);
 	         break;
 	      }
 	      case 130: {
 	         if (length < 12) {
 	            packet = null;
 	            break;
 	         }
 	         int code = data[8] & 0xff;
 	         int assigned = data[9] & 0xff;
 	         packet = new HelloAckPacket(peer, code, assigned);
 	         break;
 	      }
 	      case 131: {
 	         if (length < 20) {
 	            packet = null;
 	            break;
 	         }
 	         String text = PadPacket.readString(length, 19, 48, data);
 	         if (text == null) {
 	            packet = null;
 	            break;
 	         }
 	         int byte8 = data[8] & 0xff;
 	         int seq = PadPacket.readShort(10, data);
 	         int seat = data[12] & 0xff;
 	         int red = (data[13] & 0xff) << 16;
 	         // Packs three bytes as 0xRRGGBB, e.g. 0x12, 0x34, 0x56 give 0x123456.
 	         int rgb = (data[14] & 0xff) << 8 | red | data[15] & 0xff;
 	         int layout = data[16] & 0xff;
 	         int mode = data[17] & 0xff;
 	         packet = new SessionState(peer, byte8, seq, seat, rgb, layout, mode, text);
 	         break;
 	      }
 	      case 132: {
 	         if (length < 16) {
 	            packet = null;
 	            break;
 	         }
 	         int byte8 = data[8] & 0xff;
 	         int pattern = data[9] & 0xff;
 	         int seq = PadPacket.readShort(10, data);
 	         int amplitude = PadPacket.readShort(12, data);
 	         int duration = PadPacket.readShort(14, data);
 	         packet = new PingPacket(peer, byte8, pattern, seq, amplitude, duration);
 	         break;
 	      }
 	      case 133: {
 	         if (length < 28) {
 	            packet = null;
 	            break;
 	         }
 	         int byte8 = data[8] & 0xff;
 	         int seq = PadPacket.readInt(12, data);
 	         int sentAt = PadPacket.readInt(16, data);
 	         int hostTime = PadPacket.readInt(20, data);
 	         int serverDelay = PadPacket.readInt(24, data);
 	         packet = new LatencyPacket(peer, byte8, seq, sentAt, hostTime, serverDelay);
 	         break;
 	      }
 	      case 134: {
 	         if (length < 10) {
 	            packet = null;
 	            break;
 	         }
 	         int byte8 = data[8] & 0xff;
 	         int reason = data[9] & 0xff;
 	         packet = new EndPacket(peer, byte8, reason);
 	         break;
 	      }
 	      default:
 	         packet = null;
 	         break;
 	      }
 	   }
 	} else {
 	   packet = null;
 	}
 	
 	if (packet == null) {
 	   return;
 	}
 	
 	// Parsed packets only count while joining or connected.
 	if (!(this.status.state == ConnectionState.JOINING) && this.status.state != ConnectionState.CONNECTED) {
 	   return;
 	}
 	
 	// Acknowledgements are checked against the host slot but not against the peer id.
 	if (packet instanceof HelloAckPacket) {
 	   int slot = this.hostSlot;
 	   if (slot >= 0 && fromSlot != slot) {
 	      return;
 	   }
 	   
 	   int code = ((HelloAckPacket)packet).code;
 	   int assigned = ((HelloAckPacket)packet).assignedPeer;
 	   if (code == 1) {
 	      this.setStatus(ControllerState.copy(this.status, ConnectionState.FAILED, false, "Spiel und App sprechen verschiedene Versionen. Bitte App oder Spiel aktualisieren.", null, 0, 0, 0, 0, null, 0, 0, 2040));
 	      return;
 	   }
 	   
 	   if (code == 2) {
 	      // Ignores an empty or unchanged id, and any reassignment within 2000000 of the last one.
 	      if (assigned == 0 || assigned == this.peerId || now - this.lastRejectAt < 2000000L) {
 	         return;
 	      }
 	      
 	      this.lastRejectAt = now;
 	      this.peerId = assigned;
 	      this.seenSeq = false;
 	      // Restarts joining under the new id, marked as previously connected and with the long
 	      // timeout.
 	      this.resetState();
 	      this.setStatus(ControllerState.copy(this.status, ConnectionState.JOINING, true, null, null, 0, 0, 0, 0, null, 0, 0, 2044));
 	      this.joinStartedAt = now;
 	      this.joinTimeout = 60000000L;
 	      this.sendHello(now);
 	      return;
 	   }

 	   if (code == 3) {
 	      this.setStatus(ControllerState.copy(this.status, ConnectionState.FAILED, false, "Das Spiel ist voll.", null, 0, 0, 0, 0, null, 0, 0, 2040));
 	      return;
 	   }
 	   
 	   // Code 4 matters only once the host slot is known and the code names this peer; other codes
 	   // fall through with no effect.
 	   if (code == 4 && slot >= 0 && assigned == this.peerId) {
 	      this.sendHello(now);
 	      return;
 	   }
 	} else {
 	   // All other packets must carry this session's peer id and, once the host slot is known,
 	   // come from it.
 	   if (packet.getSessionId() != this.peerId) {
 	      return;
 	   }
 	   
 	   int slot = this.hostSlot;
 	   if (slot >= 0 && fromSlot != slot) {
 	      return;
 	   }
 	   
 	   if (packet instanceof JoinPacket) {
 	      if (((JoinPacket)packet).sessionKey != this.sessionKey) {
 	         return;
 	      }

 	      // The first accepted join fixes the host slot.
 	      if (slot < 0) {
 	         this.hostSlot = fromSlot;
 	      }

 	      this.lastHeardAt = now;
 	      this.playerIndex = ((JoinPacket)packet).playerIndex;
 	      int idle = ((JoinPacket)packet).idleInterval;
 	      // A non-positive idle value falls back to 250: 0 gives 250000, and 40 gives 40000.
 	      this.idleTimeout = (idle <= 0 ? 250 : idle) * 1000L;
 	      if (this.status.state != ConnectionState.CONNECTED) {
 	         this.lastPingAt = 0L;
 	         String hostName = ((JoinPacket)packet).hostName;
 	         // An empty host name keeps the one already shown.
 	         this.setStatus(ControllerState.copy(this.status, ConnectionState.CONNECTED, false, null, hostName.length() == 0 ? this.status.hostName : hostName, 0, 0, 0, 0, null, 0, 0, 2032));
 	      }

 	      // Every join is answered with state, including repeats while connected.
 	      this.sendState(now);
 	   } else if (packet instanceof SessionState) {
 	      if (this.status.state != ConnectionState.CONNECTED) {
 	         return;
 	      }
 	      
 	      this.lastHeardAt = now;
 	      if (this.seenSeq) {
 	         // Accepts only sequences ahead by 1 to 32767 modulo 65536. With last 65535, a new 2
 	         // gives delta 3 and passes; a repeat gives 0 and is refused.
 	         int delta = ((SessionState)packet).stateSeq - this.lastSeq & 0xffff;
 	         if (!(1 <= delta && delta < 32768)) {
 	            // A stale or repeated state is not applied; the reply repeats the last accepted
 	            // sequence.
 	            this.sendState(now);
 	            return;
 	         }
 	      }
 	      
 	      this.seenSeq = true;
 	      SessionState state = (SessionState)packet;
 	      this.lastSeq = state.stateSeq;
 	      ControllerState newStatus = ControllerState.copy(this.status, null, false, null, null, state.seat, state.rgb, state.layout, state.mode, state.text, 0, 0, 1551);
 	      // When the key changes, held input is dropped and, if anything was pressed, a release is
 	      // sent before the new status is set.
 	      if (newStatus.key() != this.status.key()) {
 	         this.buttonBits = 0;
 	         this.stickX = 0;
 	         this.stickY = 0;
 	         if (this.lastButtonMask != 0) {
 	            this.updateInput(0, now);
 	         }
 	      }

 	      this.setStatus(newStatus);
 	      this.sendState(now);
 	   } else if (packet instanceof PingPacket) {
 	      if (this.status.state != ConnectionState.CONNECTED) {
 	         return;
 	      }
 	      
 	      this.lastHeardAt = now;
 	      int seq = ((PingPacket)packet).seq;
 	      // Haptic sequences repeated among the last eight are dropped before they reach the sink.
 	      if (this.recentIds.contains(seq)) {
 	         return;
 	      }
 	      
 	      this.recentIds.addLast(seq);
 	      if (this.recentIds.size > 8) {
 	         this.recentIds.removeFirst();
 	      }
 	      
 	      PingPacket haptic = (PingPacket)packet;
 	      this.hapticSink.playHaptic(haptic.pattern, haptic.amplitude, haptic.duration);
 	   } else if (!(packet instanceof LatencyPacket)) {
 	      if (packet instanceof EndPacket) {
 	         this.resetState();
 	         String text = ((EndPacket)packet).reason == 1 ? "Das Spiel hat dich entfernt." : "Das Spiel wurde beendet.";
 	         this.setStatus(ControllerState.copy(this.status, ConnectionState.ENDED, false, text, null, 0, 0, 0, 0, null, 0, 0, 2040));
 	         return;
 	      }

 	      throw new ScanException();
 	   } else {
 	      if (this.status.state != ConnectionState.CONNECTED) {
 	         return;
 	      }
 	      
 	      this.lastHeardAt = now;
 	      // Both sides are low 32 bits of now, because the ping carries (int)now; int subtraction
 	      // keeps the difference right across a wrap. The bounds then drop negative and stale
 	      // results.
 	      int roundTrip = (int)now - ((LatencyPacket)packet).sentAt;
 	      if (roundTrip < 0 || roundTrip > 5000000) {
 	         return;
 	      }
 	      
 	      // Microseconds to milliseconds, capped at 65535, e.g. a round trip of 23456 gives 23.
 	      this.latencyMs = Math.min(65535, roundTrip / 1000);
 	      this.pingSamples.addLast(roundTrip);
 	      if (this.pingSamples.size > 8) {
 	         this.pingSamples.removeFirst();
 	      }
 	      
 	      // Subtracts the host-reported delay, floored at 0.
 	      this.latencySamples.addLast(Math.max(0, roundTrip - ((LatencyPacket)packet).serverDelay));
 	      if (this.latencySamples.size > 8) {
 	         this.latencySamples.removeFirst();
 	      }
 	      
 	      this.setStatus(ControllerState.copy(this.status, null, false, null, null, 0, 0, 0, 0, null, median(this.pingSamples), median(this.latencySamples), 511));
 	   }

 	}

 }

 
  /**
   * Starts or restarts joining. A session that has seen host state gets 60000000 to join; a fresh
   * one gets 10000000.
   */
  public final void startJoin(long now) {
    if (this.helloCount != 0) {
       this.resetState();
       this.setStatus(ControllerState.copy(this.status, ConnectionState.JOINING, this.seenSeq, null, null, 0, 0, 0, 0, null, 0, 0, 2040));
       long timeout = this.seenSeq ? 60000000L : 10000000L;
       this.joinStartedAt = now;
       this.joinTimeout = timeout;
       this.sendHello(now);
    }
 }

 /**
  * Clears held input and pending sends. stateVersion is bumped only if a mask was held, so the
  * next state shows the release.
  */
 public final void resetState() {
    this.buttonBits = 0;
    this.stickX = 0;
    this.stickY = 0;
    this.pendingSend = false;
    this.deadlines[0] = 0L;
    this.deadlines[1] = 0L;
    if (this.lastButtonMask != 0) {
       this.lastButtonMask = 0;
       ++this.stateVersion;
    }
 }

 /**
  * Builds a 30-byte type 2 packet and does nothing before the host slot is known. Layout: player
  * index at 8, stick flag at 9, version at 10, acknowledged sequence or 0 at 14, mask at 16, stick
  * at 18 and 19, latency at 20, counters from 22.
  */
 public final void sendState(long now) {
    if (this.hostSlot >= 0) {
       byte[] stateBytes = PadPacket.newPadPacket(2, this.peerId, 30);
       stateBytes[8] = (byte)this.playerIndex;
       stateBytes[9] = (byte)(this.stickActive ? 1 : 0);
       PadPacket.writeInt(stateBytes, 10, this.stateVersion);

       PadPacket.writeShort(stateBytes, 14, this.seenSeq ? this.lastSeq : 0);
       PadPacket.writeShort(stateBytes, 16, this.lastButtonMask);
       stateBytes[18] = (byte)PadPacket.clamp(this.stickX, -127, 127);
       stateBytes[19] = (byte)PadPacket.clamp(this.stickY, -127, 127);
       PadPacket.writeShort(stateBytes, 20, PadPacket.clamp(this.latencyMs, 0, 65535));

       // je zwei 4-Bit-Zähler pro Byte ab Offset 22
       for(int i = 0; i < 16; ++i) {
          int nibble = this.counters[i] & 15;
          // Counter i goes into byte 22 + i/2, in the low nibble for even i and the high nibble
          // for odd i, e.g. counter 3 with value 5 ORs 0x50 into byte 23.
          int index = i / 2 + 22;
          byte current = stateBytes[index];
          if ((i & 1) == 1) {
             nibble <<= 4;
          }

          stateBytes[index] = (byte)(nibble | current);
       }

       this.transport.sendDatagram(stateBytes, this.hostSlot);
       this.lastStateSentAt = now;
    }
 }

 /**
  * The hello carries the 64-bit session key, two fixed bytes and the app name. Before the host
  * slot is known, it goes to every slot from 0 to helloCount - 1.
  */
 public final void sendHello(long now) {
   byte[] nameBytes = StringUtil.replace(this.appName, "\0", "").getBytes(TextEncoding.UTF_8);
   int cut = 24;
   if (nameBytes.length > 24) {
      // nicht mitten in einem UTF-8-Zeichen abschneiden
      for (; cut > 0 && (nameBytes[cut] & 0xc0) == 128; cut--) {}
      nameBytes = Arrays.copyOf(nameBytes, cut);
   }
   // The name length goes at offset 18 and the name bytes from 19.
   byte[] helloBytes = PadPacket.newPadPacket(1, this.peerId, nameBytes.length + 19);
   PadPacket.writeInt(helloBytes, 8, (int)(this.sessionKey >>> 32));
   PadPacket.writeInt(helloBytes, 12, (int)this.sessionKey);
   helloBytes[16] = (byte)3;
   helloBytes[17] = (byte)2;
   helloBytes[18] = (byte)nameBytes.length;
   System.arraycopy(nameBytes, 0, helloBytes, 19, nameBytes.length);

    if (this.hostSlot >= 0) {
    this.transport.sendDatagram(helloBytes, this.hostSlot);
	} else {
      for(int i = 0; i < this.helloCount; ++i) {
        this.transport.sendDatagram(helloBytes, i);
      }
	}

    this.lastHelloAt = now;
 }

 /**
  * Merges a 12-bit button mask with a direction code, which the stick adds once it leaves a dead
  * zone of 0.3 of full range.
  */
 public final void setStick(int buttonMask, int rawX, int rawY, boolean active, long now) {
    this.buttonBits = buttonMask & 4095;
    int x = active ? PadPacket.clamp(rawX, -127, 127) : 0;
    int y = active ? PadPacket.clamp(rawY, -127, 127) : 0;
    int direction;
    if (active) {
       double dx = x / 127.0F;
       double dy = y / 127.0F;
       if (Math.hypot(dx, dy) >= 0.3) {
          double degrees = Math.toDegrees(Math.atan2(dy, dx));
          // Winkel auf acht Richtungen abbilden
          switch ((int)(((degrees < 0.0 ? degrees + 360.0 : degrees) + 22.5) / 45.0) % 8) {
          case 0:
             direction = 8;
             break;
          case 1:
             direction = 9;
             break;
          case 2:
             direction = 1;
             break;
          case 3:
             direction = 5;
             break;
          case 4:
             direction = 4;
             break;
          case 5:
             direction = 6;
             break;
          case 6:
             direction = 2;
             break;
          default:
             direction = 10;
          }
       } else {
          direction = 0;
       }
    } else {
       direction = 0;
    }

    int currentMask = this.buttonBits | direction;
    // Stick motion alone is rate-limited: with an unchanged mask it sends at most once per 8000;
    // otherwise pendingSend leaves it for tick.
    boolean sticky = x != this.stickX || y != this.stickY || active != this.stickActive;
    this.stickX = x;
    this.stickY = y;
    this.stickActive = active;
    if (currentMask != this.lastButtonMask) {
       this.updateInput(currentMask, now);
    } else if (sticky) {
       if (now - this.lastSendTime >= 8000L) {
          this.updateInput(currentMask, now);
       } else {
          this.pendingSend = true;
       }
    }
 }

 /**
  * Does the timed work for the current state and returns when it should next be called;
  * Long.MAX_VALUE means no timer is needed.
  */
 public final long tick(long now) {
   switch (this.status.state) {
     case JOINING:
    // Beitritt läuft
    if (now - this.joinStartedAt >= this.joinTimeout) {
       String text = this.status.wasConnected ? "Verbindung verloren. Das Spiel antwortet nicht mehr." : "Das Spiel antwortet nicht. Sind Handy und iPad im selben WLAN?";
       this.setStatus(ControllerState.copy(this.status, ConnectionState.FAILED, false, text, null, 0, 0, 0, 0, null, 0, 0, 2040));
       return Long.MAX_VALUE;
    }
    if (now - this.lastHelloAt >= 250000L) {
       this.sendHello(now);
    }
    // Wakes at the next hello or at the timeout, whichever comes first.
    return Math.min(this.lastHelloAt + 250000L, this.joinStartedAt + this.joinTimeout);
     case CONNECTED:
        // verbunden
        if (now-this.lastHeardAt > 1500000L) {
           this.resetState();
           this.setStatus(ControllerState.copy(this.status, ConnectionState.JOINING, true, null, null, 0, 0, 0, 0, null, 0, 0, 2044));
           this.joinStartedAt = now;
           this.joinTimeout = 60000000L;
           this.sendHello(now);
           return this.lastHelloAt + 250000L;
        } else {
          if (this.pendingSend && now - this.lastSendTime >= 8000L) {
             this.updateInput(this.lastButtonMask, now);
          }

          for(int i = 0; i < 2; ++i) {
             long deadline = this.deadlines[i];
             if (deadline != 0L && now >= deadline) {
                this.deadlines[i] = 0L;
                this.sendState(now);
             }
          }

          // Sends periodic state every idleTimeout when nothing is held or deflected, otherwise
          // every 100000.
          long interval = this.lastButtonMask == 0 && this.stickX == 0 && this.stickY == 0 ? this.idleTimeout : 100000L;
          if (now - this.lastStateSentAt >= interval) {
             this.sendState(now);
          }

          // Each ping carries a new sequence and the low 32 bits of now, which the latency reply
          // echoes as sentAt.
          if (now - this.lastPingAt >= 500000L) {
             int seq = ++this.pingSeq;
             byte[] pingBytes = PadPacket.newPadPacket(3, this.peerId, 20);
             pingBytes[8] = (byte)this.playerIndex;
             PadPacket.writeInt(pingBytes, 12, seq);
             PadPacket.writeInt(pingBytes, 16, (int)now);
             this.transport.sendDatagram(pingBytes, this.hostSlot);
             this.lastPingAt = now;
          }

          // The +1 matches the strict comparison in the silence check, so the wake-up lands just
          // past 1500000.
          long next = Math.min(this.lastStateSentAt + interval, Math.min(this.lastPingAt + 500000L, this.lastHeardAt + 1500001L));
          for (long deadline : this.deadlines) {
             if (deadline != 0L) {
                next = Math.min(next, deadline);
             }
          }

          return this.pendingSend ? Math.min(next, this.lastSendTime + 8000L) : next;
        }
     default:
        return Long.MAX_VALUE;
   }

 }

   /**
    * Every status change passes through here so the listener sees it.
    */
   public final void setStatus(ControllerState next) {
     this.status = next;
     this.listener.apply(next);
  }

  /**
   * Sorts the samples and takes the element at size/2, the upper median: [10, 20, 30, 40] gives
   * 30. An empty window gives 0.
   */
  public static int median(ListDeque samples) {
	  List list;
	  if (samples.size <= 1) {
		list = ListOps.toListCopy(samples);
	  } else {
		Object[] values = samples.toArray(new Comparable[0]);
		Comparable[] comparables = (Comparable[])values;
		if (comparables.length > 1) {
		   Arrays.sort(comparables);
		}

		list = Arrays.asList(values);
	  }


	  return list.isEmpty() ? 0 : ((Number)list.get(list.size() / 2)).intValue();
  }

}
