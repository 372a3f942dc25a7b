/*
 * Asks for a player name in a small AWT window that is built anew on each show and prefilled with
 * the last name held. Submit stores the field text and reports Ok, while closing the window
 * reports Cancelled with the earlier name. Both outcomes dispose the frame and call the listener
 * on the AWT event thread without a null check, so show needs a non-null listener.
 */
package com.dorralia.gellypop;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * AWT name-entry window. Submit notifies the listener with Ok, closing the window with Cancelled.
 */
public class PlayerEntryDesktop implements PlayerEntryInterface
{
	private String name= "PLAYER";
	private UserActions action= UserActions.Cancelled;
	
	private Frame frm;
	private TextField lFirstName;
	
	private PlayerEntryListener listener= null;		
	
	private void createFrame()
	{
		java.awt.Panel panel= new java.awt.Panel();
		Label lbl= new Label("Enter your name:");
		panel.add(lbl);
		lFirstName = new TextField(6);
        lFirstName.setText(name);
        panel.add(lFirstName);
        
        Button submitButton = new Button("Submit");
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		name= lFirstName.getText();
        		action= UserActions.Ok;
        		frm.setVisible(false);
        		frm.dispose();
        		listener.onFinished(action,name);
            }
        });
        panel.add(submitButton);
        	
		frm= new Frame("PLayer Entry");
		frm.setSize(300,100);
		frm.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frm.setVisible(false);
				frm.dispose();
				// action is still Cancelled and name the one held before.
				listener.onFinished(action,name);
			}
		});
				
	  	Toolkit toolkit = Toolkit.getDefaultToolkit();
	  	Dimension dim = toolkit.getScreenSize();
	  	int h = dim.height;
	  	int w = dim.width;
	  	// Puts the frame's corner a quarter of the way across and down the screen, for example at
	  	// 480, 270 on a 1920 by 1080 display.
	  	frm.setLocation(w / 4, h / 4);

	  	frm.add(panel,BorderLayout.NORTH);
	  	
	}
	
	@Override
	public void show(PlayerEntryListener _listener)
	{
		listener= _listener;
		createFrame();
		lFirstName.setText(name);
		// Reset here so that a window closed after an earlier Submit still reports Cancelled.
		action= UserActions.Cancelled;
		frm.setVisible(true);		
	}
	
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String _name)
	{
		name= _name;
	}

	@Override
	public UserActions getUserAction()
	{
		return action;
	}
}
