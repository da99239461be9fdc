/*
 * Shows the contents of the license file selected in a JFileChooser as read-only fields: type,
 * expiry, description, maintenance and upgrade dates, storage and the blm size. Each change of
 * selection calls updatePreview. It checks a fixed nine-byte signature, skips 8 bytes, reads a
 * plain UTF-8 description block and an encrypted block, decrypts the latter with
 * LicenseCipher.decrypt and parses it as little-endian fields in a set order. isLicenseFile
 * repeats the same parse up to the type field and reports only whether that type is one the
 * preview accepts. Any failure clears the fields and puts the error text in the description area.
 */
package ds.operator.misc;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.GregorianCalendar;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ds.errmsg.ExceptionHandler;
import ds.errmsg.Messages;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleFormats;

public final class LicensePreviewPanel extends JPanel
{

    /**
     * This is the chooser whose selection drives the preview; the constructor registers a listener
     * on it.
     */
    JFileChooser fileChooser;
    private JLabel descriptionLabel;
    /**
     * These package-visible widgets are filled by updatePreview; blmField and storageField get
     * gigabyte text from setGigabytes.
     */
    JTextArea descriptionArea;
    private JLabel expiryLabel;
    JTextField expiryField;
    private JLabel licTypeLabel;
    JTextField licTypeField;
    JTextField blmField;
    JTextField maintField;
    JTextField upgradeField;
    JTextField storageField;
    private JLabel maintLabel;
    private JLabel upgradeLabel;
    private JLabel storageLabel;
    private JLabel blmLabel;
    private JScrollPane scrollPane;
    
    public LicensePreviewPanel(JFileChooser chooser)
    {
        fileChooser = chooser;
        // Must run after fileChooser is assigned, because initComponents registers the listener on
        // it.
        initComponents();
    }
    
    // reads a little-endian unsigned 32-bit value
    private static long readUInt32(InputStream inputstream)
        throws IOException
    {
        byte buffer[];
        // A single read call fills at most four bytes, and any bytes it leaves unfilled stay zero,
        // so at the end of the stream the result is 0 rather than an error.
        inputstream.read(buffer = new byte[4]);
        long l;
        l = 0L;
        // Assembles from index 3 down to index 0, most significant byte first; for example, bytes
        // 01 02 00 00 give 0x201 = 513. Masking with 255 stops negative bytes from sign-extending,
        // so results stay between 0 and 4294967295.
        l |= (long)buffer[3] & 255L;
        l <<= 8;
        l |= (long)buffer[2] & 255L;
        l <<= 8;
        l |= (long)buffer[1] & 255L;
        l <<= 8;
        l |= (long)buffer[0] & 255L;
        return l;
    }
    
    // reads a length-prefixed block that must fit within the given number of bytes
    private static byte[] readBlock(InputStream inputstream, long limit)
        throws IOException
    {
        long length = readUInt32(inputstream);
        // Callers pass the file length as the limit, so a corrupt length fails with the
        // not-a-license message before any array is allocated. The Integer.MAX_VALUE check keeps
        // the cast below from wrapping.
        if(length > limit || length > Integer.MAX_VALUE)
            throw new IOException(Messages.getString("licprev.notsyslic"));
        byte block[] = new byte[(int)length];
        // As in readUInt32, a short read leaves the rest of the block zeroed.
        inputstream.read(block);
        return block;
    }

    private static long readUInt64(ByteArrayInputStream bytearrayinputstream)
        throws IOException
    {
        // The low word comes first and the high word second; for example, low 5 and high 1 give
        // 4294967301. The sum cannot carry because the low word is below 2^32.
        long l = readUInt32(bytearrayinputstream);
        long l1 = readUInt32(bytearrayinputstream);
        l1 <<= 32;
        return l1 + l;
    }
    
    static void setGigabytes(JTextField field, long bytes)
    {
        // Divides by 1024^3 and formats with exactly two decimals in the locale's number format,
        // so 2147483648 bytes shows as 2.00 GB.
        double gigabytes = (double)bytes / 1.073741824E9;
        NumberFormat numberformat = LocaleFormats.getNumberFormat();
        numberformat.setMinimumFractionDigits(2);
        numberformat.setMaximumFractionDigits(2);
        field.setText(numberformat.format(gigabytes) + " GB");
    }
    
    public static boolean isLicenseFile(File file)
    {
        try
        {
            BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(file));
            byte header[] = new byte[9];
            bufferedinputstream.read(header);
            // The first nine bytes must match a fixed signature, otherwise the file is rejected
            // without reading further.
            if(header[0] == 65 && header[1] == 83 && header[2] == 73 && header[3] == 71 && header[4] == 82 && header[5] == 65 && header[6] == 75 && header[7] == 69 && header[8] == 89)
            {
                // These 8 header bytes are not interpreted.
                bufferedinputstream.skip(8L);
                long fileLength = file.length();
                // The description is read only to move past it to the encrypted block that
                // follows.
                byte description[] = readBlock(bufferedinputstream, fileLength);
                byte encrypted[] = readBlock(bufferedinputstream, fileLength);
                byte decrypted[] = LicenseCipher.decrypt(encrypted);
                ByteArrayInputStream bytearrayinputstream;
                // The three timestamps and the 64-bit storage value are read only to reach the
                // type field, so this order must match the layout updatePreview parses.
                readUInt32((InputStream)(bytearrayinputstream = new ByteArrayInputStream(decrypted)));
                readUInt32(bytearrayinputstream);
                readUInt32(bytearrayinputstream);
                readUInt64(bytearrayinputstream);
                int i = (int)readUInt32(bytearrayinputstream);
                bufferedinputstream.close();
                boolean flag;
                // The accepted types are the same as in updatePreview: 1, 4, 5 and 6 are license
                // files, and any other value is not.
                switch(i)
                {
                case 1:
                case 4:
                case 5:
                case 6:
                    flag = true;
                    break;

                case 2:
                case 3:
                default:
                    flag = false;
                    break;
                }
                return flag;
            } else
            {
                bufferedinputstream.close();
                return false;
            }
        }
        catch(Exception exception)
        {
            // Any I/O, size or decryption error, including a missing file, is printed and the file
            // is treated as not a license.
            ExceptionHandler.printException(exception);
        }
        return false;
    }

    private void updatePreview()
    {
        try
        {
            File selectedFile = fileChooser.getSelectedFile();
            // The file length caps both block lengths read below.
            long fileLength = selectedFile.length();
            BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(selectedFile));
            byte header[] = new byte[9];
            bufferedinputstream.read(header);
            // A signature mismatch throws, so the catch shows the not-a-license message in the
            // description area.
            if(header[0] != 65 || header[1] != 83 || header[2] != 73 || header[3] != 71 || header[4] != 82 || header[5] != 65 || header[6] != 75 || header[7] != 69 || header[8] != 89)
                throw new Exception(Messages.getString("licprev.notsyslic"));
            bufferedinputstream.skip(8L);
            byte description[] = readBlock(bufferedinputstream, fileLength);
            byte encrypted[] = readBlock(bufferedinputstream, fileLength);
            byte decrypted[] = LicenseCipher.decrypt(encrypted);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(decrypted);
            long maintTime = readUInt32(bytearrayinputstream);
            long upgradeTime = readUInt32(bytearrayinputstream);
            long expiryTime = readUInt32(bytearrayinputstream);
            GregorianCalendar maintCalendar = new GregorianCalendar();
            GregorianCalendar upgradeCalendar = new GregorianCalendar();
            GregorianCalendar expiryCalendar = new GregorianCalendar();
            // Timestamps are seconds since the epoch, scaled to milliseconds in long arithmetic;
            // for example, 86400 becomes 86400000, one day after the epoch.
            maintCalendar.setTimeInMillis(maintTime * 1000L);
            upgradeCalendar.setTimeInMillis(upgradeTime * 1000L);
            expiryCalendar.setTimeInMillis(expiryTime * 1000L);
            // This is a byte count, shown in gigabytes by setGigabytes.
            long storage = readUInt64(bytearrayinputstream);
            int type = (int)readUInt32(bytearrayinputstream);
            // The type decides which optional fields follow, so every read below must stay in this
            // order or later fields are taken from the wrong offsets.
            switch(type)
            {
            case 1:
            case 4:
            case 5:
            case 6:
                // The preview skips these two 32-bit fields.
                readUInt32(bytearrayinputstream);
                readUInt32(bytearrayinputstream);
                long blm = readUInt64(bytearrayinputstream);
                // Types 5 and 6 have one extra 64-bit value after blm, skipped here.
                if(type == 5 || type == 6)
                    readUInt64(bytearrayinputstream);
                if(type == 4)
                {
                    // Type 4 has two lists, each a 32-bit count followed by that many 32-bit
                    // values, all skipped. For example, a count of 3 uses 16 bytes in total.
                    long firstCount = readUInt32(bytearrayinputstream);
                    for(long l = 0L; l < firstCount; l++)
                        readUInt32(bytearrayinputstream);

                    long secondCount = readUInt32(bytearrayinputstream);
                    for(long l = 0L; l < secondCount; l++)
                        readUInt32(bytearrayinputstream);
                }
                // This last field becomes argument 0 of the licprev.type message, with the type
                // number as argument 1.
                long typeDetail = readUInt32(bytearrayinputstream);
                bufferedinputstream.close();
                // Widgets are only written after every read has succeeded; an earlier exception
                // goes to the catch, which clears them instead.
                descriptionArea.setText(new String(description, "UTF8"));
                maintField.setText(DateFormats.getDateFormat().format(maintCalendar.getTime()));
                upgradeField.setText(DateFormats.getDateFormat().format(upgradeCalendar.getTime()));
                expiryField.setText(DateFormats.getDateFormat().format(expiryCalendar.getTime()));
                licTypeField.setText(MessageFormat.format(Messages.getString("licprev.type"), Long.valueOf(typeDetail), Long.valueOf(type)));
                setGigabytes(storageField, storage);
                setGigabytes(blmField, blm);
                // Each tooltip repeats its field's text, so values cut off by the field width can
                // still be read in full.
                licTypeField.setToolTipText(licTypeField.getText());
                descriptionArea.setToolTipText(descriptionArea.getText());
                maintField.setToolTipText(maintField.getText());
                upgradeField.setToolTipText(upgradeField.getText());
                expiryField.setToolTipText(expiryField.getText());
                storageField.setToolTipText(storageField.getText());
                blmField.setToolTipText(blmField.getText());
                break;

            default:
                // An unknown type is rejected the same way as a wrong signature.
                throw new Exception(Messages.getString("licprev.notsyslic"));
            }
        }
        catch(Exception exception)
        {
            // Clears every value field and uses the description area to show the exception
            // message, such as the not-a-license text.
            expiryField.setText("");
            maintField.setText("");
            upgradeField.setText("");
            blmField.setText("");
            storageField.setText("");
            licTypeField.setText("");
            descriptionArea.setText(exception.getMessage());
        }
    }

    private void initComponents()
    {
        descriptionLabel = new JLabel();
        expiryLabel = new JLabel();
        expiryField = new JTextField();
        scrollPane = new JScrollPane();
        descriptionArea = new JTextArea();
        licTypeLabel = new JLabel();
        licTypeField = new JTextField();
        maintLabel = new JLabel();
        maintField = new JTextField();
        upgradeLabel = new JLabel();
        upgradeField = new JTextField();
        storageLabel = new JLabel();
        storageField = new JTextField();
        blmLabel = new JLabel();
        blmField = new JTextField();
        // Grid rows from the top are type 0, expiry 1, description 2, maintenance 3, upgrade 4,
        // storage 5 and blm 6, with labels in column 0 and values in column 1.
        setLayout(new GridBagLayout());
        descriptionLabel.setText(Messages.getString("licprev.description"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        // The label stays at the top beside the multi-line area.
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(descriptionLabel, gridbagconstraints);
        expiryLabel.setText(Messages.getString("licprev.expiry"));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(expiryLabel, gridbagconstraints);
        expiryField.setEditable(false);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(expiryField, gridbagconstraints);
        // This preferred size sets the starting size of the description area in the layout.
        scrollPane.setPreferredSize(new Dimension(200, 90));
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        scrollPane.setViewportView(descriptionArea);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 2;
        // With weighty 1.0 the description takes all spare vertical space.
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(scrollPane, gridbagconstraints);
        licTypeLabel.setText(Messages.getString("licprev.lictype"));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(licTypeLabel, gridbagconstraints);
        licTypeField.setEditable(false);
        // Minimum and preferred sizes are both set, so the type field keeps at least this size in
        // the grid.
        licTypeField.setMinimumSize(new Dimension(100, 19));
        licTypeField.setPreferredSize(new Dimension(100, 19));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(licTypeField, gridbagconstraints);
        maintLabel.setText(Messages.getString("licprev.maint"));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(maintLabel, gridbagconstraints);
        maintField.setEditable(false);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(maintField, gridbagconstraints);
        upgradeLabel.setText(Messages.getString("licprev.upg"));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(upgradeLabel, gridbagconstraints);
        upgradeField.setEditable(false);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(upgradeField, gridbagconstraints);
        storageLabel.setText(Messages.getString("licprev.stor"));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(storageLabel, gridbagconstraints);
        storageField.setEditable(false);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(storageField, gridbagconstraints);
        blmLabel.setText(Messages.getString("licprev.blm"));
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 6;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(blmLabel, gridbagconstraints);
        blmField.setEditable(false);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 6;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        add(blmField, gridbagconstraints);
        // When nothing is selected, updatePreview's catch handles the resulting exception.
        fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                // Reads the file again on each change; nothing from an earlier preview is kept.
                updatePreview();
            }
        });
    }
}
