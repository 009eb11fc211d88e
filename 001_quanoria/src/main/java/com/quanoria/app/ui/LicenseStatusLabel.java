package com.quanoria.app.ui;

import com.quanoria.app.config.Settings;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * License status label.
 * 
 */
public final class LicenseStatusLabel extends JLabel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -5357984812278762581L;
	
	/**
	 * Constructor.
	 */
	public LicenseStatusLabel()
	{
		super();
		
		setBorder(new EmptyBorder(0, 4, 0, 4));
		// Keeps the default font family at 18 points, bold and italic.
		setFont(getFont().deriveFont(Font.ITALIC | Font.BOLD, 18.0F));
		setHorizontalAlignment(RIGHT);
	}
	
    /**
     * Indicates if license is valid; sets label's text accordingly.
     * 
     * @param settings settings.
     */
    public void setLicense(final Settings settings)
    {
        // Only a license that is neither evaluation nor expired shows the licensee in blue. An
        // expired license also reads "Evaluation Version", in red.
        if (!settings.isEvaluation() && !settings.isExpired())
        {
            setForeground(Color.BLUE);
            setText("Licensed to: " + settings.getLicensee());
        }
        else
        {
            setForeground(Color.RED);
            setText("Evaluation Version");
        }
    }
	
}
