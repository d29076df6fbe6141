/*
 * Runs call media for an Android SIP client on top of SipHandler. Each call line parses the SDP
 * body of a request or response and starts audio on one of two paths. When NativeRtpManager
 * reports native RTP, it uses a native RTP context; otherwise it uses an AndroidRtpSession fed by
 * capture and player threads. Early media from a response stores a Call-ID based key, and the
 * final response reuses the running session when its key matches. The handler supplies codecs from
 * a static list, adds an X-Affiliate header to outgoing requests and builds the From tag from
 * hashed device data. After an address change it rebuilds the address manager, lines and UDP
 * listening point, then registers again.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.actai.logger.SipLogger;
import com.actai.sip.SipAddressManager;
import com.actai.sip.SipHandler;
import com.actai.sip.audio.CaptureTestCall;
import com.actai.sip.audio.PlayTestCall;
import com.actai.util.NetExtra;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativertp.core.NativeRtpEventHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.audio.capture.CaptureFactory;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.audio.play.AudioPlayer;
import com.belmevia.sdk.lib.c2callclient.rtp.AndroidRtpSession;
import com.belmevia.sdk.lib.util.extra.AudioRouting;
import com.belmevia.sdk.lib.util.extra.CpuInfo;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.extra.HashUtil;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.pub.video.NativeRtpManager;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.belmevia.sdk.thirdparty.gcm.GcmManager;

import gov.nist.javax.sip.Utils;
import gov.nist.javax.sip.header.CallID;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sdp.MediaDescription;
import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;
import javax.sip.ListeningPoint;
import javax.sip.SipProvider;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class AndroidSipHandler extends SipHandler {
	/**
	 * Starts at 2 and is set to 1 by processPresenceResponse when a presence response carries a
	 * body; only getXVersionValue exposes it, while the getXVersion override returns a constant.
	 */
	private static int xVersion = 2; 

	/**
	 * Static, so it applies to every handler; startNativeRtp reads it each time it builds a native
	 * context, and setExperimentalAudio changes it for contexts created after the call.
	 */
	private static boolean experimentalAudio = true;
	
	/**
	 * Static list shared by all handlers and replaced by setSupportedCodecs; getCodecs turns it
	 * into payload numbers, but selectCodec follows the remote offer's order, so the order here
	 * does not decide which codec wins.
	 */
	private static AudioCodec[] supportedCodecs = new AudioCodec[] { AudioCodec.Speex,
																	 AudioCodec.GSM610, 
																	 AudioCodec.G729b, 
																	 AudioCodec.ULaw, 
																	 AudioCodec.ALaw, 
																	 AudioCodec.TelephoneEvent };

	
	/**
	 * Held by the outer handler, so every line shares one reference; startNativeRtp replaces it
	 * with a fresh context each time a line starts native audio.
	 */
	private NativeRtpContext 	nativeRtpContext;

	

	/**
	 * One address and port taken from an audio media description, which startNativeRtp registers
	 * with the native context as a send target.
	 */
	static class RtpPeer{
		public RtpPeer(String address, int port) {
			super();
			this.address = address;
			this.port = port;
		}
		public String address; 
		public int port;
		
	}
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Call line whose audio setup handles both the native and the Java RTP path and can carry
	 * early media over into the answered call.
	 */
	public class AndroidLine extends Line{
				
		/**
		 * Created on the first native DTMF tone and run on its own thread; later tones are queued
		 * on it while it is still running, otherwise a new player replaces it.
		 */
		private ToneEventPlayer dtmfSender = null;
		
		/**
		 * Key of the form callId:false:false written by createEarlyMediaAudio;
		 * createAudio(Response) compares the final response's key with it to decide whether to
		 * keep the running session.
		 */
		private String earlyAudioHash;
		
		public AndroidLine(SipHandler sh,int lineNo) {
			super(sh, lineNo);
			
		}
		
		/**
		 * Prefers the external RTP port from the address manager and falls back to the superclass
		 * port when there is no manager, when it reports 0, or when the lookup throws.
		 */
		@Override
		protected int getAudioPort(){
			int port = 0; 
			try{
				if(addressManager == null){
					port = super.getAudioPort();
				}else{
					port = addressManager.getExternalRtpPort();
					if(port == 0){
						port = super.getAudioPort();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				port = super.getAudioPort();
			}
			return port;
		}
		
		/**
		 * Skips the check only when no NAT IP is given, native RTP is off and a Java session
		 * already exists; otherwise it asks the address manager for the mapped port of rtpPort
		 * while holding audioSemaphore, so it cannot interleave with session setup.
		 */
		@Override
		public void natCheck(String natIp, int natPort){
			if(natIp == null && !NativeRtpManager.isNativeRtpAvailable() && rtpSession != null){
				return;
			}
			synchronized (audioSemaphore) {
				rtpNatPort = addressManager.natCheck(rtpPort);
			}
		}
		/**
		 * Tones go to the native tone player when native RTP is on and to the superclass sender
		 * otherwise.
		 */
		@Override
		public synchronized void sendDTMFTone(int toneNumber) {
			Ln.d("fc_tmp", "AndroidLine.sendDTMFTone() - tone: %d", toneNumber);
			if(NativeRtpManager.isNativeRtpAvailable()){
				sendNativeDtmf(toneNumber);
			}else{
				super.sendDTMFTone(toneNumber);
			}
			if(rtpSession == null)
				return;

		}
		/**
		 * Does nothing while no native context exists, so a tone sent before native audio has
		 * started is dropped.
		 */
		private void sendNativeDtmf(int toneNumber){
			Ln.d("fc_tmp", "AndroidSipHandler.sendNativeDTMFTone() - %d", toneNumber);
			if(nativeRtpContext != null){
				if(dtmfSender != null && dtmfSender.isRunning()){
					dtmfSender.enqueueTone(toneNumber);
				}else{
					dtmfSender = new ToneEventPlayer(nativeRtpContext, toneNumber, 500L);
					new Thread(dtmfSender).start();
				}
			}
		}
		/**
		 * Throws IllegalStateException when the SDP has no media section, which the createAudio
		 * variants catch and log, leaving audio unstarted.
		 */
		private MediaDescription getFirstMediaDescription(SessionDescription sd) throws SdpException{
			Vector vector = sd.getMediaDescriptions(false);
			if(vector.isEmpty())
				throw new IllegalStateException();
			return (MediaDescription) vector.get(0) ;
		}
		
		private String getRemoteAudioAddress(SessionDescription sd,Message message) throws SdpException {
			String audioRemoteAddress = null;
			MediaDescription mediaDescription = getFirstMediaDescription(sd);
			if(mediaDescription.getConnection()!=null)
				audioRemoteAddress = mediaDescription.getConnection().getAddress();
			else 
				audioRemoteAddress = sd.getConnection().getAddress();
	
			ListIterator<?> iterator = (ListIterator<?>) message.getHeaders("Via");
			if(iterator != null)
			{
				for(;iterator.hasNext();) {
					ViaHeader viaHeader =  (ViaHeader) iterator.next() ;
					if(!audioRemoteAddress.equals(viaHeader.getHost())) continue;
					if(viaHeader.getReceived()==null) continue;
					// Found a Via Header, get the "Received" Value as audio receiver address!
					SipLogger.debug("Found Via : "+viaHeader.toString());
					audioRemoteAddress = viaHeader.getReceived();
					break;
				}
			
			}
			return audioRemoteAddress;	
		}

		
		/**
		 * Binds at the line's rtpPort field, so that field must be set before any createAudio
		 * variant runs.
		 */
		private void setupRtp(SessionDescription description) throws IOException {
			startRtpSession(description, rtpPort);
			
		}
		/**
		 * On the Java path binding, listener registration and SDP setup run under audioSemaphore;
		 * if all bind attempts fail, an IOException is thrown and the caller's catch logs it.
		 */
		private void startRtpSession(SessionDescription description, int port) throws IOException {
			if(NativeRtpManager.isNativeRtpAvailable()){
				startNativeRtp(description, port);
			}else{
				synchronized (audioSemaphore) {
					if(!bindRtpSession(port))
						throw new IOException();
					rtpSession.addSessionListener(this);
					if(description != null)
						rtpSession.setSdp(description);
				}
			}
		}

		/**
		 * Builds a new native context, initialises it on the host address and port with thread
		 * count and buffer size from CpuInfo, and throws if init returns non-zero. It then applies
		 * the maximum remote video resolution and registers a video handler with the shared event
		 * handler. Last, it adds one peer per audio media section.
		 */
		private void startNativeRtp(SessionDescription description, int port) throws IOException {
			Ln.d("fc_tmp", "AndroidSipHandler.initNativeRtpsession() - experimental audio: %b, port: %s", experimentalAudio, port);
			synchronized (audioSemaphore) {
				nativeRtpContext = new NativeRtpContext();
				if(experimentalAudio){
					nativeRtpContext.setIntOption1(2, 1);
				}
				int threads = CpuInfo.getThreadCount();
				int bufferMs = CpuInfo.getBufferMs();
				int resultCode = nativeRtpContext.init(addressManager.getHostAddress(), port, bufferMs, threads);
				if(resultCode != 0){
					Ln.x("fc_error", "* * * Error: initNativeRtpSession() - error: %d", resultCode);
					throw new IllegalStateException("NativeRtpContext was not correctly  initialibed");
				}
				Ln.d("fc_tmp", "AndroidSipHandler.initNativeRtpSession() - hostAdress: %s, port: %d", addressManager.getHostAddress(), port);
				// set remote video resolution
				SCResolution remoteMaxRes = C2CallSdk.videoQualityHandler().getMaxRemoteResolution(C2CallSdk.context());
				
				nativeRtpContext.setIntOption2(0, remoteMaxRes.width, remoteMaxRes.height);
				
				// Add listener
				NativeRtpVideoHandler videoHandler = new NativeRtpVideoHandler(rtpSession, nativeRtpContext);
				NativeRtpEventHandler.instance().addListener(videoHandler);

				List<RtpPeer> peers = extractPeers(description);
				SipLogger.d("AndroidSipHandler.initNativeRtpSession() - peers: %d", peers.size());
				for(RtpPeer peer : peers){
					SipLogger.d("AndroidSipHandler.initNativeRtpSession() - adding peer: %s:%d", peer.address, peer.port);
					nativeRtpContext.addRtpPeer(peer.address, peer.port);
				}
			}
		}

		private List<RtpPeer> extractPeers(SessionDescription description){
			List<RtpPeer> result = new ArrayList<RtpPeer>();
			if(description != null){
				try{
					Vector vector = description.getMediaDescriptions(true);
					for(int i = 0; i < vector.size(); ++i){
						MediaDescription md = (MediaDescription) vector.get(i);
						if(!md.getMedia().getMediaType().equals("audio"))
							continue;
						
						String address = null; 
						if(md.getConnection() != null)
							address = md.getConnection().getAddress();
						else if(description.getConnection() != null)
							address = description.getConnection().getAddress();
						if(address != null)
							result.add(new RtpPeer(address, md.getMedia().getMediaPort()));
				
					}
				}catch(SdpException e){
					SipLogger.error("setSDP", e);
				}
			}
			return result;
		}
		// Retries binding the same port a few times before giving up
		private boolean bindRtpSession(int port) throws IOException{
			// Up to 10 attempts on the same port with 100 ms pauses; only BindException is
			// retried, and other IOExceptions from the session constructor propagate at once.
			int i = 0;
			int num_ports = 10;
			boolean bound = false;
			for(i = 0; !bound && i < num_ports; ++i){
				try{
					rtpSession = new AndroidRtpSession(addressManager.getHostAddress(),port);
					bound = true; 
					break;
				}catch(BindException ex){
					System.out.println("Binding port " + port + " failed. " + (num_ports - i - 1) + " left...");
					ex.printStackTrace();
					bound = false;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return bound;

		}
		
		/**
		 * Needs a session started first, because it writes to nativeRtpContext or rtpSession
		 * depending on the native flag.
		 */
		private void setPayloadType(int payloadType){
			if(NativeRtpManager.isNativeRtpAvailable()){
				nativeRtpContext.setPayloadType(payloadType);
			}else{
				rtpSession.setPayloadType(payloadType);
			}
		}
		/**
		 * Starts audio from a request's SDP ahead of the call being answered; on the Java path
		 * capture and player start muted. Setting sessionProgressActive makes a later
		 * createAudio(Request) only unmute them instead of building a second session.
		 */
		@Override
		protected void createAudioForSessionProgress(Request request) {
			Ln.d("fc_tmp", "createAudioForSessionProgress()");
			SipLogger.debug("Create Audio for SessionProgress");
			SdpFactory sdpFactory = SdpFactory.getInstance();
			
			try {
				byte[] body = request.getRawContent();
				SessionDescription sd = sdpFactory.createSessionDescription(new String(body));
				setupRtp(sd);
				
				MediaDescription mediaDescription = getFirstMediaDescription(sd);
				SipLogger.debug("RTP Receiver Address : "+getRemoteAudioAddress(sd, request)+":"+mediaDescription.getMedia().getMediaPort());

				// Takes the first offered format as the payload type without checking it against
				// getCodecs; a non-numeric format throws NumberFormatException, which the catch
				// below logs.
				String fmtCodec = (String)mediaDescription.getMedia().getMediaFormats(true).get(0);
				SipLogger.debug("Media Codec : "+fmtCodec);
					
				setPayloadType(Integer.parseInt(fmtCodec));
				
				com.actai.lib.mixer.AudioControl audioControl = new com.actai.lib.mixer.AudioControl();
				audioControl.setMinLevel(0.5f);
				if(NativeRtpManager.isNativeRtpAvailable()){
					nativeRtpContext.startSession(false, false);
				}else{
					capture = CaptureFactory.create(rtpSession);
					capture.setSilence(true);
					new Thread(lineThreads, capture).start();
					
					play = AudioPlayer.create(rtpSession);
					play.setSilence(true);
					new Thread(lineThreads, play).start();
					
					rtpSession.startSession();
				}
				sessionProgressActive=true;
					
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
			
		}
		
		/**
		 * On the native path with session progress active, capture and play are normally unset, so
		 * the early return leaves the native session running as it is.
		 */
		@Override
		protected void createAudio(Request request) {
			Ln.d("fc_tmp", "createAudio(request");
			SipLogger.debug("Create Audio");
			
			if(sessionProgressActive) {
				SipLogger.debug("Session already active, switching Audio ON!");
				if(capture!=null)
					capture.setSilence(false);
				if(play!=null)
					play.setSilence(false);
				return;
			}
		
			SdpFactory sdpFactory = SdpFactory.getInstance();
			
			try {
				byte[] body = request.getRawContent();
				SessionDescription sd = sdpFactory.createSessionDescription(new String(body));
				setupRtp(sd);
				
				MediaDescription mediaDescription = getFirstMediaDescription(sd);
				SipLogger.debug("RTP Receiver Address : "+getRemoteAudioAddress(sd, request)+":"+mediaDescription.getMedia().getMediaPort());

				Vector fmtCodecs = mediaDescription.getMedia().getMediaFormats(true);
				// Picks the first offered format that is also in getCodecs, unlike the other setup
				// methods, which take the first offered format as is.
				AudioCodec selectedCodec = selectCodec(fmtCodecs);
				
				SipLogger.debug("Media Codec : "+selectedCodec.toString());
				setPayloadType(selectedCodec.toInt());
					
				com.actai.lib.mixer.AudioControl audioControl = new com.actai.lib.mixer.AudioControl();
				audioControl.setMinLevel(0.5f);

				if(NativeRtpManager.isNativeRtpAvailable()){
					nativeRtpContext.startSession(false, false);
				}else{
					// A prepared capture object is used once and the field is cleared, so a later
					// call builds a new one.
					if(captureObject!=null) {
						Ln.d("fc_tmp", "------- reusing audio object");

						capture = captureObject;
						captureObject = null;
						capture.setRtpSession(rtpSession);
					}else{
						capture = CaptureFactory.create(rtpSession);
					}
					
					new Thread(lineThreads, capture).start();
					
					play= AudioPlayer.create(rtpSession);
					new Thread(lineThreads, play).start();
	
					rtpSession.startSession();
					
				}
						
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
			
		}

		/**
		 * Test-call variant: on the Java path the capture is a CaptureTestCall built from the two
		 * streams, and the player is handed that capture through setCaptureTestCall.
		 */
		@Override
		protected void createAudio(Request request,InputStream startMessage,InputStream endMessage) {
			Ln.d("fc_tmp", "createAudio(request, startMessage, endMessage");
			SipLogger.debug("Create Audio");
			
			SdpFactory sdpFactory = SdpFactory.getInstance();
			
			try {
				byte[] body = request.getRawContent();
				SessionDescription sd = sdpFactory.createSessionDescription(new String(body));
				setupRtp(sd);
				
				MediaDescription mediaDescription = getFirstMediaDescription(sd);
				SipLogger.debug("RTP Receiver Address : "+getRemoteAudioAddress(sd, request)+":"+mediaDescription.getMedia().getMediaPort());
					
				String fmtCodec = (String)mediaDescription.getMedia().getMediaFormats(true).get(0);
				SipLogger.debug("Media Codec : "+fmtCodec);
				setPayloadType(Integer.parseInt(fmtCodec));
				
				if(NativeRtpManager.isNativeRtpAvailable()){
					nativeRtpContext.startSession(false, false);
				}else{
					capture = new CaptureTestCall(rtpSession, startMessage, endMessage);
					new Thread(lineThreads, capture).start();
					
					play=AudioPlayer.create(rtpSession);
					((PlayTestCall)play).setCaptureTestCall((CaptureTestCall)capture);
					new Thread(lineThreads, play).start();
				
					rtpSession.startSession();
				}
						
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
			
		}

		/**
		 * Only logs; no player is created before the INVITE here.
		 */
		@Override
		protected void createPreInviteAudio() {
			SipLogger.debug("Create Player before Invite!");
		}
		
		/**
		 * Records video and group as false whatever the line's state, so only a later audio-only,
		 * non-group answer on the same Call-ID can match.
		 */
		private void setCurrentEarlySessionConfig(Response response){
			CallID callIdHeader = (CallID) response.getHeader("Call-ID");
			earlyAudioHash = buildEarlySessionHash(callIdHeader.getCallId(), false, false);
			Ln.d("fc_tmp", "AndroidLine.setCurrentEarlySessionConfig() - currentEarlyAudioHash: %s", earlyAudioHash);
		}
		
		private String buildEarlySessionHash(String callId, boolean hasVideo, boolean groupCall){
			return callId + ":" + hasVideo + ":" + groupCall;
		}
		
		/**
		 * Builds the key from the current video and group state; a video or group answer never
		 * equals the early key, and a null early key gives false.
		 */
		private boolean canRecycleEarlyAudioSession(Response response){
			CallID callIdHeader = (CallID) response.getHeader("Call-ID");
			String post = buildEarlySessionHash(callIdHeader.getCallId(), useVideo, isGroupCall());
			
			Ln.d("fc_tmp", "AndroidLine.canRecycleEarlyAudioSession() - early: %s, current: %s", earlyAudioHash, post);
			
			return post.equals(earlyAudioHash);
		}
		
				
		/**
		 * Returns without touching audio when the response has no body; otherwise it tears down
		 * any running session, keeping the port mapping, then records the early key and starts a
		 * new session.
		 */
		@Override
		protected void createEarlyMediaAudio(Response response) {
			Ln.d("fc_tmp", "createEalyMediaAudio");
			SipLogger.debug("Create createEarlyMediaAudio");
			
			SdpFactory sdpFactory = SdpFactory.getInstance();
			
			try {
				byte[] body = response.getRawContent();
				
				if(body==null) {
					// No SDP
					SipLogger.debug("No SDP Information!");
					return;
				}
				
				// With native RTP the teardown runs even if no context exists yet; on the Java
				// path only when a session is present.
				if(NativeRtpManager.isNativeRtpAvailable() || rtpSession != null){
					SipLogger.debug("Restarting RTP Session with new parameters!");
					shutdownAudio(false);
				}
				setCurrentEarlySessionConfig(response);
				SessionDescription sd = sdpFactory.createSessionDescription(new String(body));
				
				MediaDescription mediaDescription = getFirstMediaDescription(sd);
				SipLogger.debug("RTP Receiver Address : "+getRemoteAudioAddress(sd, response)+":"+mediaDescription.getMedia().getMediaPort());
				String fmtCodec = (String)mediaDescription.getMedia().getMediaFormats(true).get(0);
				SipLogger.debug("Media Codec : "+fmtCodec);

				// Must run before setPayloadType, which writes to the context or session this call
				// creates.
				startRtpSession(sd, rtpPort);
				
				setPayloadType(Integer.parseInt(fmtCodec));
			
				// Init Native RTP
				if(NativeRtpManager.isNativeRtpAvailable()){
					SipLogger.debug("String native RTP Session...");
					nativeRtpContext.startSession(false, false);
					SipLogger.debug("String native RTP Session... - done");
				}else{
					rtpSession.startSession();
					
					com.actai.lib.mixer.AudioControl audioControl = new com.actai.lib.mixer.AudioControl();
					audioControl.setMinLevel(0.5f);
					
					capture = CaptureFactory.create(rtpSession);
					new Thread(lineThreads, capture).start();

					if(playerObject != null){
						 play = playerObject;
						 play.setRtpSession(rtpSession);
						 Ln.d("fc_tmp", "------- reusing audio object");
					}else{
						play = AudioPlayer.create(rtpSession);
					}
					new Thread(lineThreads, play).start();
				}
					
					
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
			
		}
		
		/**
		 * When the early-media key matches, only the native buffers are cleared and the running
		 * session is kept; otherwise the session is rebuilt from the answer's SDP, with video and
		 * group flags passed to the native session.
		 */
		@Override
		protected void createAudio(Response response) {
			Ln.d("fc_tmp", "createAudio(response)");
			SipLogger.debug("Create Audio");
			
			SdpFactory sdpFactory = SdpFactory.getInstance();	
			try {
				byte[] body = response.getRawContent();
				
				if(body==null) {
					// No SDP
					SipLogger.debug("No SDP Information!");
					return;
				}
				boolean recycleEarlyAudioSession = canRecycleEarlyAudioSession(response);
				Ln.d("fc_tmp", "AndroidLine.createAudio() - recycleEarlyAudioSession: %b", recycleEarlyAudioSession);
				if(recycleEarlyAudioSession){
					Ln.d("fc_tmp", "AndroidLine.createAudio() - clear native rtp buffers... - context: %s", nativeRtpContext);
					if(nativeRtpContext != null){
						nativeRtpContext.clearBuffers();	
					}
					Ln.d("fc_tmp", "AndroidLine.createAudio() - clear native rtp buffers... - done");
				}else{
					if(NativeRtpManager.isNativeRtpAvailable() || rtpSession != null){
						SipLogger.debug("Restarting RTP Session with new parameters!");
						shutdownAudio(false);
						Ln.d("fc_tmp", "session is null: %b", rtpSession == null);
					}
					SessionDescription sd = sdpFactory.createSessionDescription(new String(body));
					
					MediaDescription mediaDescription = getFirstMediaDescription(sd);
					SipLogger.debug("RTP Receiver Address : "+getRemoteAudioAddress(sd, response)+":"+mediaDescription.getMedia().getMediaPort());
			
					String fmtCodec = (String)mediaDescription.getMedia().getMediaFormats(true).get(0);
					SipLogger.debug("Media Codec : "+fmtCodec);
			
					setupRtp(sd);
					setPayloadType(Integer.parseInt(fmtCodec));
				
					// Init Native RTP
					if(NativeRtpManager.isNativeRtpAvailable()){
						nativeRtpContext.startSession(useVideo, isGroupCall());
					}else{
						rtpSession.startSession();
						com.actai.lib.mixer.AudioControl audioControl = new com.actai.lib.mixer.AudioControl();
						audioControl.setMinLevel(0.5f);

						if(captureObject!=null) {
							capture = captureObject;
							captureObject = null;
							capture.setRtpSession(rtpSession);
							Ln.d("fc_tmp", "------- reusing audio object");
						}else{
						    capture = CaptureFactory.create(rtpSession);
						}
						new Thread(lineThreads, capture).start();
					
						if(playerObject!=null) {
						    play = playerObject;
						    playerObject = null;
						    play.setRtpSession(rtpSession);
						    Ln.d("fc_tmp", "------- reusing audio object");
						}
						else {
							play = AudioPlayer.create(rtpSession);
						}
						new Thread(lineThreads, play).start();
						
						// On the Java path video starts only after audio threads are running, with
						// group or one-to-one video chosen by isGroupCall and handed to
						// VideoCallManager.
						if(useVideo == true){
							if(isGroupCall()){
								rtpSession.startGroupVideo();
							}else{
								rtpSession.startVideo();
							}
							VideoCallManager.getInstance().startVideo(rtpSession, isGroupCall());
						}
					}
				}
			}catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
	
		}
		
		/**
		 * True when the INVITE client transaction's application data has any non-null value under
		 * "GroupCall", whatever that value is.
		 */
		private boolean isGroupCall(){
			HashMap applicationData = (HashMap) inviteClientTransaction.getApplicationData();
			if(applicationData != null && applicationData.get("GroupCall") != null)
				return true;
			return false;
		}
		/**
		 * On the native path it stops the native session and then turns off in-call audio routing;
		 * a routing error is printed and does not stop the shutdown.
		 */
		@Override
		public void shutdownAudio(boolean closePortMapping){
			if(!NativeRtpManager.isNativeRtpAvailable()){
				super.shutdownAudio(closePortMapping);
			}else{
				stopNativeSession(closePortMapping);
				try{
					AudioRouting.setInCallMode(C2CallSdk.instance().getContext(), false);
				}
				catch(Exception e){e.printStackTrace();}
			}
		}
		
		/**
		 * A 6000 ms watchdog timer closes the whole SDK if stopSession and the port-mapping
		 * removal do not return in time; the finally block cancels it on every normal or failed
		 * return.
		 */
		public void stopNativeSession(boolean closePortMapping){
			Timer healhTimeout = new Timer();
			healhTimeout.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Ln.e("fc_error", "* * * Error: NativeRtp.stopSession() - did not return -> killing application....");
					C2CallSdk.instance().close(null);
				}
			}, 6000);
			try{
				if(nativeRtpContext != null){
					nativeRtpContext.stopSession();
				}
				if(closePortMapping){
					deletePortMapping();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				healhTimeout.cancel();
			}
		}
	}
	
	
	
	
	/**
	 * init runs after the superclass constructor so it can set the video flag and receive
	 * resolution on the built handler.
	 */
	public AndroidSipHandler(String callServerIp, String fromNumber, int cliSeqNo,
			String fromName, String fromDomain) {
		
		super(callServerIp, fromNumber, cliSeqNo, fromName, fromDomain + "_invalid");
		init();
		Ln.d("SipHandler", "AndroidSipHandler::<init>3");
	}

	
	public AndroidSipHandler(String host, List<String> stunServerIps,
			String fromNumber, String fromDomain) {
		super(host, stunServerIps, fromNumber, fromDomain);
		init();

		Ln.d("SipHandler", "AndroidSipHandler::<init>4");
	}

	
	/**
	 * Sets the video-availability flag to 1 or 0 and stores the maximum remote resolution as a
	 * string in maxReceiveRes.
	 */
	private void init(){
		updateVideoAvailability();
		SCResolution maxRes = C2CallSdk.videoQualityHandler().getMaxRemoteResolution(C2CallSdk.context()); 
		maxReceiveRes = maxRes.toString(); 
	}
	
	
	@Override
	public void shutdown(){
		super.shutdown();		

	}
		

	/**
	 * Posts the status as a sticky event, so subscribers registering later still receive the
	 * latest SIP online state.
	 */
	@Override
	public void setOnlineStatus(boolean onlineStatus){
		Ln.d("fc_tmp", "AndroidSipHandler.setOnlineStatus() - online: %b", onlineStatus);
		super.setOnlineStatus(onlineStatus);
		EventBus.getDefault().postSticky(new SCStatusChangeEvent(SCEventSource.SIP, SCOnlineStatus.create(onlineStatus)));
	}
	/**
	 * Falls back to the local host address when no active address is found and returns untouched
	 * if that lookup fails.
	 */
	public void reinitialize() {
		InetAddress inetAddress = NetExtra.getActiveAddress();
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - new  local address: %s, username: %s", inetAddress,
				 getUsername());

		
		if(inetAddress == null){
			try {
				inetAddress = InetAddress.getLocalHost();
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				return;
			}
		}
		String address = inetAddress.getHostAddress();
		SipAddressManager manager = null;
		
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - old addressManager: %s", addressManager);
		
		// The new address manager is run before it replaces the old one, so addressManager never
		// points at a manager that has not run.
		manager = onCreateSipAddressManager(address, getPortmapper(), getPortmapperPort());
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - run new AddressManager...");
		manager.run();
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - run new AddressManager... done.");
		
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - old: %s", addressManager);
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - new: %s", manager);

		addressManager = manager;
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize - init...");
		
		
		try{
			lines = new LinkedList<Line>();
			Line line = createLine(this, 0);
			lines.add(line);
			SipLogger.debug("AndroidSipHandler.reinitialize() line added: " + this + " -> " + line);

			ListeningPoint lp;
			
			Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - createListeningPoint: %s:%d", addressManager.getHostAddress(), 
														 addressManager.getLocalSipPort());
			lp = sipStack.createListeningPoint(addressManager.getHostAddress(), addressManager.getLocalSipPort(), "udp");

			// For each provider the old UDP listening point is removed before the new one is
			// added, so each provider ends up with the new host and port.
			Iterator spIt = sipStack.getSipProviders();
			while(spIt.hasNext()) {
				SipProvider sp = (SipProvider) spIt.next();
				ListeningPoint lpToRemove = sp.getListeningPoint("udp");
	
				if( lpToRemove != null )
					sp.removeListeningPoint(lpToRemove);
				// add the new listening point
				sp.addListeningPoint(lp);
				Ln.d("fc_tmp", "AndroidSipHandler.reinitialize() - found SipProvider: %s, set ListeningPoint: %s, address: %s, port: %d", 
					  sp, lp, lp.getIPAddress(), lp.getPort());

			} 
			
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Registration with an expires value of 360 runs even if rebuilding the listening point
		// threw above.
		register(360, false);
		Ln.d("fc_tmp", "AndroidSipHandler.reinitialize - init... - done");		
	}
	
	/**
	 * Affects native contexts created after the call, in every handler.
	 */
	public static void setExperimentalAudio(boolean experimentalAudio) {
		AndroidSipHandler.experimentalAudio = experimentalAudio;
	}

	/**
	 * Returns the value updated by processPresenceResponse, not the constant from getXVersion.
	 */
	public static int getXVersionValue(){
		return xVersion;
	}
	/**
	 * MD5 of username, device id and device serial, so the same user on the same device always
	 * gets the same tag.
	 */
	@Override
	public String createTag(){
		String tagSeed = getUsername() + DeviceUtils.getDeviceId(C2CallSdk.instance().getContext())
				 + DeviceUtils.getDeviceSerial(C2CallSdk.instance().getContext());
		
		String tag = HashUtil.md5(tagSeed);
		Ln.d("fc_tmp", "----- FromTag: %s -> %s", tagSeed, tag);
		return tag;
	}
	
	/**
	 * The affiliate header is added after the superclass headers; if affiliate data is missing,
	 * the IllegalStateException aborts building the request.
	 */
	@Override
	protected void addCommonHeaders(Request request) throws ParseException {
		super.addCommonHeaders(request);
		addAffiliateHeader(request);
	}

	/**
	 * Used by reinitialize to build the replacement address manager.
	 */
	@Override
	protected SipAddressManager onCreateSipAddressManager(String address, String portmapper, int portmapperPort) {
		return new AndroidSipAddressManager(this, address, portmapper, portmapperPort);
	}
	
	/**
	 * Walks every media section and keeps each numeric format that checkCodec accepts against
	 * getCodecs, in offered order, with duplicates across sections kept. For example, offered
	 * "3","97","0" with only 3 and 0 supported gives {3, 0}. Any parse or SDP error returns null,
	 * not a partial array.
	 */
	@Override
	protected int[] getResponseCodecs(SessionDescription sd){
		List<Integer> codecs = new ArrayList<Integer>();
		int myCodec [] = null;
		try{
	        Vector vector = sd.getMediaDescriptions(false);
	        SipLogger.debug("AnrdoidSipHandler.getResponseCodec() - mediaDescriptions: " + vector.size());
	        for(int i = 0; i < vector.size(); ++i){
        	MediaDescription md = (MediaDescription)vector.get(i);
        	Vector mediaFormats = md.getMedia().getMediaFormats(true);
        	for(Object o : mediaFormats){
        		SipLogger.debug("AnrdoidSipHandler.getResponseCodec() - fmt: " + o) ;
        		String fmt = (String)o;
        			SipLogger.debug("Media Codec : "+fmt);
        			Integer codec = Integer.valueOf(fmt);
        			if(checkCodec(codec, getCodecs())){
        				codecs.add(codec);
        			}
        		
        	}
        }
		myCodec = new int[codecs.size()];
        for(int i = 0; i < myCodec.length; ++i){
        	myCodec[i] = codecs.get(i);
        }
		}catch(Exception e){
			SipLogger.error("getResponseCodecs", e);
			myCodec = null;
		}
		return myCodec;
	}
	//"Affiliate#APPLICATION_ID"
	private void addAffiliateHeader(Request request) throws ParseException{
		String affiliateId = AffiliateManager.instance().getAffiliateId();
		String appId = AffiliateManager.instance().getAppId();
		
		// Both ids must be non-empty before any request gets common headers; otherwise building
		// the request fails.
		if(StringExtra.isNullOrEmpty(affiliateId) || 
		   StringExtra.isNullOrEmpty(appId)){
			throw new IllegalStateException(String.format("Affilitate is not correctly initialized: AffiliateID: %s, AppId: %s", 
					affiliateId, appId));
		}
		
		// Header value joins the two ids with '#', for example "aff1#app9".
		String value = String.format("%s#%s", affiliateId, appId);
		request.addHeader(headerFactory.createHeader("X-Affiliate", value));
	}
	
	 /**
	  * Sets 1 when VideoManager reports video available and 0 otherwise.
	  */
	 private void updateVideoAvailability(){
		 setHasVideo(VideoManager.isVideoAvailable() ? 1 : 0);
	}
	
	/**
	 * Returns the first remote format, in offer order, that appears in getCodecs. For example,
	 * formats "18","0" with both supported give the codec for 18. Returns null when nothing
	 * matches.
	 */
	public AudioCodec selectCodec(Iterable<String> sdpFormats) {
		
		// Get Supported Codecs
		int [] playerCodecs = getCodecs();
		Ln.d("fc_tmp", "--------Supported: %s", Arrays.toString(playerCodecs));
		Ln.d("fc_tmp", "--------Requested: ");
		// Get Remote Formats and use as first found
		for(String sdpFormat : sdpFormats) {
			
			// A non-numeric format throws NumberFormatException to the caller.
			int code = Integer.parseInt(sdpFormat);
			Ln.d("fc_tmp", "--------%d", code);
			for(int playerCodec : playerCodecs) {
				if(playerCodec == code) {
					Ln.d("fc_tmp", "-------- Codec: %d", playerCodec);
					return AudioCodec.fromInt(playerCodec);
				}
			}
		}
		return null;
	}
	
	/**
	 * A null argument is ignored; the array replaces the static list for every handler.
	 */
	public static void setSupportedCodecs(AudioCodec codecs[]) {
		
		if(codecs != null) {
			
			supportedCodecs = codecs;
			SipLogger.debug("Set Codecs: "+Arrays.toString(supportedCodecs));
			
		}
		
	}	

	@Override
	protected int[] getCodecs() {
		return AudioCodec.toIntArray(supportedCodecs);
	}
	
	/**
	 * Every line this handler creates is an AndroidLine, so the media overrides above apply to all
	 * calls.
	 */
	@Override
	protected Line createLine(SipHandler sip, int lineNo) {
		return new AndroidLine(sip, lineNo);
	}
		
	/**
	 * Always 2, independent of the xVersion field.
	 */
	@Override
	protected int getXVersion(){
		return 2;
	}
	
	/**
	 * Reports 9 when GcmManager is available and 0 otherwise.
	 */
	@Override
	protected int getXOfflineStatus(){
		return GcmManager.instance().isAvailable() ? 9 : 0;
	}
	
	/**
	 * A cancel is sent for every line except the idle ones.
	 */
	@Override
	public void hangUp(){
		SipLogger.debug("AndroidSipHandler::HangUp()");
		Ln.d("fc_tmp", "hangup()");
		// Idle lines are skipped and only logged.
		for (Iterator<Line> iterator = lines.iterator(); iterator.hasNext();) {
		    Line line = iterator.next();
			if(line.getClientStatus() != Line.STATUS_IDLE){
				sendCancel(line);
				Ln.d("fc_tmp", "hangup line: %d", line.getLineNum());

			}else{
				Ln.d("fc_tmp", "don't hangup line: %d", line.getLineNum());
			}
		}		
	}


	
	/**
	 * Any non-null body, even an empty one, sets the static xVersion to 1, and nothing here sets
	 * it back; the superclass handling in finally runs even if that check throws.
	 */
	@Override
	protected void processPresenceResponse(Response response) {
		try{
			byte[] content = response.getRawContent();
			Ln.d("fc_tmp", "AndroidSipHandler.processPresenceResponse() - content: %d", content == null ? -1 : content.length);
			if(content != null)
				xVersion = 1;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			super.processPresenceResponse(response);
		}
		
	}

	/**
	 * Returns null whenever native RTP is unavailable, even if a context object is still held.
	 */
	public NativeRtpContext getNativeRtpContext() {
		return NativeRtpManager.isNativeRtpAvailable() ? nativeRtpContext : null;
	}
	
	/**
	 * Stops the native session directly, without the watchdog timer or port-mapping removal used
	 * by stopNativeSession.
	 */
	public void stopNativeRtp(){
		if(nativeRtpContext != null){
			nativeRtpContext.stopSession();
		}
	}
	
	/**
	 * Builds the Call-ID from the IP of sipProvider's listening point.
	 */
	public String generateCallId(){
		return Utils.getInstance().generateCallIdentifier(sipProvider.getListeningPoint().getIPAddress());
	}
	/**
	 * Logs the arguments and defers entirely to the superclass.
	 */
	@Override
	public boolean register(int expires, boolean force){
		Ln.d("fc_tmp", "AndroidSipHandler.register() - %d/%b", expires, force);
		return super.register(expires, force);
	}
}
