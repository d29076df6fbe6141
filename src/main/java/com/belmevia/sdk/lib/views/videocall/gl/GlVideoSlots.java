/*
 * Keeps the video slots of a call and lays them out for GL drawing. In each pass a caller marks
 * every slot unused and hands each frame to obtainSlot. obtainSlot finds or makes the slot for the
 * frame's ssrc and returns the previously shown frame's buffer to its native context. layout then
 * picks the visible slots and gives each slot's canvas and background shape one cell of a grid in
 * GL coordinates. release hands back every held frame buffer and forgets the slots.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;

import com.belmevia.sdk.lib.views.videocall.gl.program.SimpleProgram;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.ScaleMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The slots of a video call, one per video source (ssrc), at most maxSlots. Each drawing pass
 * marks them unused, then the sources with a frame obtain theirs; layout puts the used ones in a
 * grid (the own video first), or, in a call of two, the other's video on the whole view.
 */
public class GlVideoSlots {
	private final int maxSlots;
	private final boolean keepUnusedSlots;
	private final List<VideoSlot> slots = new ArrayList<VideoSlot>();
	private SimpleProgram program;
	private boolean landscape;
	/**
	 * Stored so that canvases made later by obtainSlot get the same scale method that
	 * setScaleMethod gave the existing ones.
	 */
	private ScaleMethod scaleMethod = ScaleMethod.getDefault();
	private IVideoSlave slave;

	/** keepUnusedSlots: slots without a frame in the last pass stay shown. */
	public GlVideoSlots(int maxSlots, boolean keepUnusedSlots) {
		this.maxSlots = maxSlots;
		this.keepUnusedSlots = keepUnusedSlots;
	}

	public void setProgram(SimpleProgram program) {
		this.program = program;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void updateSlave(IVideoSlave slave) {
		this.slave = slave;
	}

	public void setScaleMethod(ScaleMethod scaleMethod) {
		this.scaleMethod = scaleMethod;
		for (VideoSlot slot : slots)
			slot.getContent().getCanvas().setScaleMethod(scaleMethod);
	}

	public int getSlotCount() {
		return slots.size();
	}

	public VideoSlot getSlot(int index) {
		// Null for an index at or past the end.
		return index < slots.size() ? slots.get(index) : null;
	}

	public int getUsedCount() {
		int count = 0;
		for (VideoSlot slot : slots)
			if (slot.used) count++;
		return count;
	}

	/**
	 * markUnused(true) clears used on every slot and markUnused(false) sets it; obtainSlot sets it
	 * again for each source that delivers a frame.
	 */
	public void markUnused(boolean unused) {
		for (VideoSlot slot : slots)
			slot.used = !unused;
	}

	/**
	 * The slot of the frame's source, made (with a canvas of the factory) when create is set and
	 * there is room; it now shows the frame, and the frame it showed before goes back to its lender.
	 * remote: the source is another party. Null when there is no slot for it.
	 */
	public VideoSlot obtainSlot(FrameData frame, boolean create, VideoCanvasFactory factory, boolean remote) {
		VideoSlot slot = null;
		// A slot is added only when no slot has that ssrc, so at most one matches.
		for (VideoSlot s : slots)
			if (s.ssrc == frame.ssrc) slot = s;
		if (slot == null) {
			// With no slot and either no creation or no room, the frame is not shown and nothing
			// is released.
			if (!create || slots.size() >= maxSlots) return null;
			GlVideoCanvas canvas = factory.createCanvas();
			canvas.setScaleMethod(scaleMethod);
			slot = new VideoSlot(frame.ssrc, remote, canvas);
			slots.add(slot);
		}
		FrameData old = slot.getContent().getFrame();
		// The buffer of the frame shown so far is handed back once a different frame replaces it;
		// the same frame passed twice is kept, so its buffer is never released while it is still
		// on screen.
		if (old != null && old != frame && old.nativeContext != null) old.nativeContext.releaseByteBuffer(old.data);
		slot.setFrame(frame);
		slot.used = true;
		return slot;
	}

	/** Places the used slots on a view of width x height pixels. */
	public void layout(Context context, int width, int height, boolean isGroup) {
		List<VideoSlot> shown = new ArrayList<VideoSlot>();
		for (VideoSlot slot : slots) {
			// A slot shows when it had a frame this pass or unused slots are kept; outside a group
			// only remote slots show, so a two-party call shows just the other side.
			slot.visible = (slot.used || keepUnusedSlots) && (isGroup || slot.remote);
			if (!slot.visible) continue;
			// Index 0 is the top-left cell.
			if (slave != null && slot.ssrc == slave.getOwnSscr()) shown.add(0, slot);
			else shown.add(slot);
		}
		// At least 1, so an empty list cannot give 0 columns and a division by zero in the rows
		// formula.
		int count = Math.max(1, shown.size());
		// Example: 5 slots give 3 columns and (5 + 2) / 3 = 2 rows; 3 slots give 2 columns and 2
		// rows.
		int columns = (int) Math.ceil(Math.sqrt(count));
		int rows = (count + columns - 1) / columns;
		// In portrait the grid is turned, so 5 slots use 2 columns and 3 rows.
		if (!landscape) {
			int swap = columns;
			columns = rows;
			rows = swap;
		}
		for (int i = 0; i < shown.size(); i++) {
			// Cells run left to right, then top to bottom, in GL coordinates from -1 to 1 with y
			// up; with 2 columns and 2 rows, slot 3 gets left 0, top 0, right 1, bottom -1.
			float left = -1f + 2f * (i % columns) / columns, top = 1f - 2f * (i / columns) / rows;
			float right = left + 2f / columns, bottom = top - 2f / rows;
			VideoSlot slot = shown.get(i);
			slot.getContent().getCanvas().setArea(left, top, right, bottom);
			slot.getShape().place(program, left, top, right, bottom);
		}
	}

	public void resetLayout(IVideoSlave slave, int width, int height) {
		layout(null, width, height, slave != null && slave.isGroup());
	}

	/** Drops all slots; their frames go back to their lenders. */
	public void release() {
		for (VideoSlot slot : slots) {
			FrameData frame = slot.getContent().getFrame();
			// Frames without a native context are dropped without a release call.
			if (frame != null && frame.nativeContext != null) frame.nativeContext.releaseByteBuffer(frame.data);
		}
		slots.clear();
	}
}
