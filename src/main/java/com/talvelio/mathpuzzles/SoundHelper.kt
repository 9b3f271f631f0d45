/*
 * Holds one MediaPlayer per resource id passed in, addressed by its array position, and gates
 * playback on sound and music flags read from shared preferences. Music is set to loop. Call
 * updateMusic or update after the preferences change, and call release last, since it nulls every
 * slot.
 */
package com.talvelio.mathpuzzles

import android.content.Context
import android.media.MediaPlayer

class SoundHelper {
	
	val context : Context
	/**
	 * Slots may be null when MediaPlayer.create fails or after release, so every access uses safe
	 * calls.
	 */
	private var mpList : MutableList<MediaPlayer?> = ArrayList()
	
	private var soundPref = true
	private var musicPref = true
	
	constructor(context: Context, ids: Array<Int>) {
		this.context = context
		
		val sf = context.getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)
		soundPref = sf.getBoolean("sound", true)
		musicPref = sf.getBoolean("music", true)
		
		ids.forEach {
			mpList.add( MediaPlayer.create(this.context, it) )
		}
	}
	
	fun play(index: Int) {
		if (!soundPref)
			return
		
		// Rewinding first lets a repeated effect restart from its beginning instead of resuming
		// midway.
		mpList[index]?.seekTo(0)
		mpList[index]?.start()
	}
	
	fun playMusic(index: Int) {
		if (!musicPref)
			return
		
		mpList[index]?.isLooping = true
		mpList[index]?.start()
	}
	
	fun pauseMusic(index :Int) {
		mpList[index]?.pause()
	}
	
	// Reloads the preferences and pauses or resumes the music to match them
	fun updateMusic(index: Int) {
		val sf = context.getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)
		soundPref = sf.getBoolean("sound", true)
		musicPref = sf.getBoolean("music", true)
		
		if (mpList[index]?.isPlaying == true && !musicPref) {
			mpList[index]?.pause()
		} else if (mpList[index]?.isPlaying != true && musicPref) {
			mpList[index]?.isLooping = true
			mpList[index]?.start()
		}
	}
	
	fun update() {
		val sf = context.getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)
		soundPref = sf.getBoolean("sound", true)
		musicPref = sf.getBoolean("music", true)
	}
	
	fun release() {
		for(i in 0..mpList.lastIndex) {
			mpList[i]?.release()
			mpList[i] = null
		}
	}
	
}
