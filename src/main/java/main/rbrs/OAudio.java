package main.rbrs;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;

/**
 * Static BGM, BGS, voice and SE playback with MediaPlayer. Files resolve like
 * OBitmap.LoadBitamp. A track plays at its own volume/100 times the player's channel volume/100.
 * Failures are logged and play nothing.
 */
public class OAudio {
	private static final Channel bgm = new Channel();
	private static final Channel bgs = new Channel();
	private static final Channel voice = new Channel();
	private static final List<MediaPlayer> ses = new ArrayList<MediaPlayer>();
	private static int seVolume = 100;

	/** One player with its track, volumes and fade-out state. */
	private static class Channel {
		MediaPlayer mp;
		String path = "";
		int volume;
		int channelVolume = 100;
		int fadeFrames;
		int fadeLeft;

		/** Plays path, or keeps it playing when it is already the current looping track. */
		void Start(String path, int volume, boolean loop) {
			// The same looping track is not restarted: only its volume changes and any fade is
			// cancelled.
			if (loop && mp != null && path.equals(this.path)) {
				this.volume = volume;
				fadeFrames = 0;
				Apply();
				return;
			}
			// Stopped before opening, so a failed open leaves the channel silent with path "".
			Stop();
			mp = Open(path);
			if (mp == null) {
				return;
			}
			// path is set only once a player opened, so a failed Start never matches a later
			// same-path call.
			this.path = path;
			this.volume = volume;
			try {
				mp.setLooping(loop);
				Apply();
				mp.start();
			} catch (Exception e) {
				Log.e("WEB", "OAudio start " + path + ": " + e);
				Stop();
			}
		}

		void Stop() {
			fadeFrames = 0;
			path = "";
			if (mp != null) {
				Release(mp);
				mp = null;
			}
		}

		void Fade(int seconds) {
			if (mp == null) {
				return;
			}
			// 2 seconds at 60 FPS gives 120 frames; 0 or fewer seconds stops at once.
			fadeFrames = seconds * TempVar.FPS;
			fadeLeft = fadeFrames;
			if (fadeFrames <= 0) {
				Stop();
			}
		}

		/** Advances a fade by one frame; returns true when it has just stopped the channel. */
		boolean Update() {
			if (fadeFrames <= 0) {
				return false;
			}
			fadeLeft--;
			if (fadeLeft <= 0) {
				Stop();
				return true;
			}
			Apply();
			return false;
		}

		void SetChannelVolume(int v) {
			channelVolume = v;
			Apply();
		}

		void Apply() {
			if (mp == null) {
				return;
			}
			// Volume 80 with channel 50 gives 0.4; halfway through a 120-frame fade (fadeLeft 60)
			// it is 0.2.
			float v = volume / 100f * channelVolume / 100f;
			if (fadeFrames > 0) {
				v = v * fadeLeft / fadeFrames;
			}
			try {
				mp.setVolume(v, v);
			} catch (Exception e) {
				Log.e("WEB", "OAudio volume: " + e);
			}
		}
	}

	/**
	 * Prepares a player for a game path: the local file GamePath + path + "0", else the hashed
	 * asset when srcPath is not 0. Null when the path has no file name or cannot be played.
	 */
	private static MediaPlayer Open(String path) {
		if (OBitmap.NoFile(path)) {
			return null;
		}
		MediaPlayer mp = null;
		try {
			// A local file is tried before the hashed asset.
			File f = new File(TempVar.GamePath + path + "0");
			if (f.isFile()) {
				mp = new MediaPlayer();
				mp.setDataSource(f.getPath());
			} else if (DRemberValue.srcPath != 0) {
				String name = OWRFile.HashToFile(path);
				if (name == null) {
					Log.e("WEB", "OAudio missing " + path);
					return null;
				}
				AssetFileDescriptor fd = TempVar.context.getAssets().openFd("game/" + name);
				try {
					mp = new MediaPlayer();
					// The offset and length select the file's bytes within the asset's descriptor.
					mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					// MediaPlayer keeps its own copy of the descriptor, so closing it here is
					// allowed.
					fd.close();
				}
			} else {
				Log.e("WEB", "OAudio missing " + path);
				return null;
			}
			// Synchronous prepare, so the player can start as soon as Open returns.
			mp.prepare();
			return mp;
		} catch (Exception e) {
			Log.e("WEB", "OAudio open " + path + ": " + e);
			if (mp != null) {
				Release(mp);
			}
			return null;
		}
	}

	private static void Release(MediaPlayer mp) {
		try {
			mp.stop();
		} catch (Exception e) {
			// not started or already stopped
		}
		try {
			mp.release();
		} catch (Exception e) {
			Log.e("WEB", "OAudio release: " + e);
		}
	}

	/**
	 * Loops path on the BGM channel and records it in TempVar.system.BgmP. An empty path or one
	 * without a file name stops the channel and records "".
	 */
	public static synchronized void StartBGM(String path, int volume) {
		// Recorded before the check; StopBGM then overwrites a file-less path with "".
		TempVar.system.BgmP = path;
		if (OBitmap.NoFile(path)) {
			StopBGM();
			return;
		}
		bgm.Start(path, volume, true);
	}

	/** The same as StartBGM for the BGS channel and TempVar.system.BgsP. */
	public static synchronized void StartBGS(String path, int volume) {
		TempVar.system.BgsP = path;
		if (OBitmap.NoFile(path)) {
			StopBGS();
			return;
		}
		bgs.Start(path, volume, true);
	}

	/** Plays a one-shot sound effect; SEs may overlap. */
	public static synchronized void PalyerSE(String path, int volume) {
		MediaPlayer mp = Open(path);
		if (mp == null) {
			return;
		}
		try {
			float v = volume / 100f * seVolume / 100f;
			mp.setVolume(v, v);
			mp.start();
			ses.add(mp);
		} catch (Exception e) {
			Log.e("WEB", "OAudio SE " + path + ": " + e);
			Release(mp);
		}
	}

	/** Plays a one-shot voice, replacing the current one. */
	public static synchronized void StartVoice(String path, int volume) {
		// Voices do not loop, so the same path plays again from the start.
		voice.Start(path, volume, false);
	}

	/** Stopping the BGM records "" in TempVar.system.BgmP. */
	public static synchronized void StopBGM() {
		bgm.Stop();
		TempVar.system.BgmP = "";
	}

	/** Stopping the BGS records "" in TempVar.system.BgsP. */
	public static synchronized void StopBGS() {
		bgs.Stop();
		TempVar.system.BgsP = "";
	}

	public static synchronized void StopSE() {
		for (MediaPlayer mp : ses) {
			Release(mp);
		}
		ses.clear();
	}

	public static synchronized void StopVoice() {
		voice.Stop();
	}

	/** Fades the BGM out over seconds * TempVar.FPS frames, then stops it. */
	public static synchronized void BgmFade(int seconds) {
		bgm.Fade(seconds);
		// A zero-length fade has already stopped the channel; otherwise Update clears BgmP when
		// the fade ends.
		if (bgm.mp == null) {
			TempVar.system.BgmP = "";
		}
	}

	/** Fades the BGS out over seconds * TempVar.FPS frames, then stops it. */
	public static synchronized void BgsFade(int seconds) {
		bgs.Fade(seconds);
		if (bgs.mp == null) {
			TempVar.system.BgsP = "";
		}
	}

	/** The player's BGM volume, 0-100. */
	public static synchronized void SetBgmVolumeGame(int v) {
		bgm.SetChannelVolume(v);
	}

	public static synchronized void SetBGSVolumeGame(int v) {
		bgs.SetChannelVolume(v);
	}

	/** Applies to SEs started from now on. */
	public static synchronized void SetSeVolumeGame(int v) {
		// SEs already playing keep the volume they started with.
		seVolume = v;
	}

	public static synchronized void SetVoiceVolumeGame(int v) {
		voice.SetChannelVolume(v);
	}

	/** Once a frame: advances fades and releases finished SEs. */
	public static synchronized void Update() {
		if (bgm.Update()) {
			TempVar.system.BgmP = "";
		}
		if (bgs.Update()) {
			TempVar.system.BgsP = "";
		}
		// Walking backwards lets remove(i) drop an entry without skipping the next one.
		for (int i = ses.size() - 1; i >= 0; i--) {
			MediaPlayer mp = ses.get(i);
			boolean playing;
			try {
				// isPlaying can throw in an error state; such a player counts as finished.
				playing = mp.isPlaying();
			} catch (Exception e) {
				playing = false;
			}
			if (!playing) {
				Release(mp);
				ses.remove(i);
			}
		}
	}
}
