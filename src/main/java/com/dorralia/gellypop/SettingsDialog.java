/*
 * Android dialog that edits music and effects levels and a clear-scores flag, all kept in one
 * SettingsBag. Each slider move is reported through onChanged, and the Done button copies all
 * three controls into the bag and calls onFinished. show stores the listener, then on the UI
 * thread loads the bag into the controls and opens the dialog.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

public class SettingsDialog implements SettingsInterface
{
	private AlertDialog alertDialog;
	private CheckBox clearScores;
	private SeekBar sbMusic, sbEffects;
	private SeekBarListener seekBarListener;
	private Activity activity;
	
	// details
	private SettingsBag bag;
	private SettingsListener listener;
	
	public SettingsDialog(Activity _activity)
	{
		activity = _activity;
		bag = new SettingsBag();
		
		// construct content view
		LayoutInflater inflater = (LayoutInflater) 
				activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);		
		View layout = inflater.inflate(R.layout.settings, 
				(ViewGroup) activity.findViewById(R.id.SettingsRoot));
		
		// music slider
		seekBarListener = new SeekBarListener();
		sbMusic = (SeekBar) layout.findViewById(R.id.music);
		sbMusic.setOnSeekBarChangeListener(seekBarListener);
		
		// effects slider
		sbEffects = (SeekBar) layout.findViewById(R.id.effects);
		sbEffects.setOnSeekBarChangeListener(seekBarListener);
		
		// clear scores check box
		clearScores = (CheckBox) layout.findViewById(R.id.clear_scores);
		
		// construct dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setTitle("Settings");
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// build the response
				bag.music = sbMusic.getProgress();
				bag.effects = sbEffects.getProgress();
				bag.clearScores = clearScores.isChecked();
				
				if (listener != null)
				{
					listener.onFinished(bag);
				}
			}
		});
		// Back does not dismiss the dialog, which leaves Done as the way to close it.
		builder.setCancelable(false);
		alertDialog = builder.create();
	}
	
	@Override
	public SettingsBag getSettingsBag()
	{
		// Returns the same bag the dialog writes into, so callers see later slider changes.
		return bag;
	}

	@Override
	public void show(SettingsListener sl)
	{
		// The listener is set before the UI work runs, so progress changes made by setProgress
		// below can already reach it through onChanged.
		listener = sl;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				sbMusic.setProgress(bag.music);
				sbEffects.setProgress(bag.effects);
				// The clear-scores box starts unchecked on every opening, while the sliders take
				// their last values from the bag.
				clearScores.setChecked(false);
				alertDialog.show();
			}
		});
	}

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			// One listener serves both sliders and tells them apart by identity.
			if (seekBar == sbMusic)
			{
				bag.music = progress;
			}
			else if (seekBar == sbEffects)
			{
				bag.effects = progress;
			}
			
			if (listener != null)
			{
				listener.onChanged(bag);
			}		
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{ }
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) 
		{ }		
	}
}
