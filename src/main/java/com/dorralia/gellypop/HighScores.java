/*
 * Keeps the high-score table sorted highest first and held to ten entries, stored through
 * AppController as one name,score line per entry. Without AppController it starts from ten default
 * entries and saves nothing; with it, a missing file also gives the defaults, which are then
 * saved. addScoreItem is the path that trims, recomputes lowestScore, saves and notifies the
 * listener; resetScores asks for confirmation before restoring the defaults.
 */
package com.dorralia.gellypop;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class HighScores 
{
	public interface HighScoresListener
	{
		void onChanged();
	}
	
	public ArrayList<ScoreItem> scores = new ArrayList<ScoreItem>();
	/**
	 * Stays Integer.MAX_VALUE if the saved file holds no lines.
	 */
	public int lowestScore = Integer.MAX_VALUE;
	public static final String HIGHSCORES_FILENAME = "scores.txt";
	public HighScoresListener listener;
	
	public HighScores()
	{
		try
		{
			if(Interfaces.AppController == null)
			{
				preloadScores();
			}
			else
			{
				FileInputStream fis = Interfaces.AppController.readFromFile(HIGHSCORES_FILENAME);
				if(fis != null) 
				{
					BufferedReader stream;
					stream = new BufferedReader(new InputStreamReader(fis));
					
					while(true)
					{
						String line = stream.readLine();
						if(line == null) break;
						
						ScoreItem item = new ScoreItem();
						// Each line is "name,score", the same format ScoreItem.toString writes. It is
						// split at its last comma, as a name may hold one.
						String[] parts = line.trim().split(",(?=[^,]*$)");
						item.name = parts[0];
						item.score = Integer.parseInt(parts[1]);
						scores.add(item);
						
						if(item.score < lowestScore) lowestScore = item.score;
					}
					stream.close();
					
					Collections.sort(scores);
				}
				else
				{
					preloadScores();
				}
			}
		}
		catch(NumberFormatException nfex)
		{
			nfex.printStackTrace();
			// A score that does not read leaves the defaults, not a part of the list.
			scores.clear();
			preloadScores();
		}
		catch(IOException ioex)
		{
			// A read error keeps whatever lines were read before it.
			ioex.printStackTrace();
		}
	}
	
	public void addScoreItem(ScoreItem item)
	{
		scores.add(item);
		Collections.sort(scores);
		// Collections.sort is stable, so a new score equal to the lowest sorts after it and is the
		// one dropped: adding 1100 to a full list ending at 1100 leaves the list unchanged.
		if(scores.size() > 10) scores.remove(scores.size()-1); // remove lowest
		lowestScore = scores.get(scores.size()-1).score;
		
		if(Interfaces.AppController != null)
		{
			String data = "";
			for(int i=0; i<scores.size(); i++)
			{
				data += scores.get(i).toString() + "\n"; 
			}
			Interfaces.AppController.writeToFile(data, HIGHSCORES_FILENAME);
			if(listener != null) listener.onChanged();
		}
	}
	
	public void resetScores(final HighScoresListener hsl)
	{
		// With no YesNoAlert registered nothing happens and hsl is never called.
		if(Interfaces.YesNoAlert != null) 
		{
			Interfaces.YesNoAlert.show(
					"Confirm", 
					"Are you sure you want to clear the High Scores?", 
					"Yes", "No", new YesNoAlertInterface.ResultListener()
					{
						public void onFinished(boolean result)
						{
							if(result)
							{
								scores.clear();
								preloadScores();
							}
							
							// Called on both answers, so the caller can refresh either way.
							if(hsl != null) hsl.onChanged();
						}
					});
		}
	}
	
	private void preloadScores()
	{
		scores.add(new ScoreItem("AAA", 2000));
		scores.add(new ScoreItem("BBB", 1900));
		scores.add(new ScoreItem("CCC", 1800));
		scores.add(new ScoreItem("DDD", 1700));
		scores.add(new ScoreItem("EEE", 1600));
		scores.add(new ScoreItem("FFF", 1500));
		scores.add(new ScoreItem("GGG", 1400));
		scores.add(new ScoreItem("HHH", 1300));
		scores.add(new ScoreItem("JJJ", 1200));
		// The tenth default goes through addScoreItem, which sorts the list and, with
		// AppController set, saves it and notifies any listener.
		this.addScoreItem(new ScoreItem("KKK", 1100));
		this.lowestScore = 1100;
	}
	
	public class ScoreItem implements Comparable<ScoreItem>
	{
		public String name;
		public int score;
		
		public ScoreItem() {}
		public ScoreItem(String _name, int _score)
		{
			name = _name;
			score = _score;
		}
		
		@Override
		public int compareTo(ScoreItem o) 
		{
			// Higher scores order first: comparing 1500 with 2000 gives 1, placing 1500 after.
			return o.score > this.score ? 1 : o.score < this.score ? -1 : 0;
		}
		
		@Override
		public String toString()
		{
			return String.format("%s,%d", name, score);
		}
	}
}
