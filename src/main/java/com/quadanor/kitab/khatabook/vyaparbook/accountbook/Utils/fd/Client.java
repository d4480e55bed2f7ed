/*
 * Writes a one-table PDF of the given customers to a dated file in a QuadanorBook folder on
 * external storage, then shows the saved path in a toast. The header and footer images arrive as
 * encoded image bytes and are placed centred above the title and below the table. Document and
 * file errors are caught and shown as a toast instead.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.fd;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * PDF of the customer list (name, phone, credit, debit, balance = credit - debit), saved under
 * QuadanorBook/ on external storage.
 */
public class Client {

    public static void main(Activity activity, String[] args, byte[] header, byte[] footer, List<CustomerModel> data) {
        // Creates the folder if it is missing. If it cannot be created, the FileOutputStream below
        // throws and the catch reports the error.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuadanorBook" + "/");
        dir.mkdirs();
        // The name depends only on CommonObject.getdate(), so two exports that get the same value
        // write to the same file, and the second replaces the first.
        File file = new File(dir, "Customers_" + CommonObject.getdate() + ".pdf");
        Document document = new Document(PageSize.A4);
        try {
            // The writer must be bound to the document before open(). Everything added between
            // open() and close() goes into the file.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            Image head = Image.getInstance(header);
            // Scales the image to fit an 80 by 80 point box while keeping its aspect ratio.
            head.scaleToFit(80, 80);
            head.setAlignment(Element.ALIGN_CENTER);
            document.add(head);
            Paragraph title = new Paragraph("Customer List", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18));
            title.setAlignment(Element.ALIGN_CENTER);
            title.setSpacingAfter(12);
            document.add(title);

            Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11);
            PdfPTable table = new PdfPTable(5);
            table.setWidthPercentage(100);
            for (String column : new String[]{"Name", "Phone", "Credit", "Debit", "Balance"}) {
                table.addCell(new Phrase(column, bold));
            }
            // Marks the first row as the header, so it is repeated at the top of every page the
            // table spans.
            table.setHeaderRows(1);
            for (CustomerModel customer : data) {
                table.addCell(customer.username);
                table.addCell(customer.phone);
                table.addCell(customer.Credit);
                table.addCell(customer.Debit);
                // For example, Credit "500" and Debit "200" give 300. Both values must be integer
                // strings: anything else throws NumberFormatException, which the catch below does
                // not cover, so the exception reaches the caller.
                table.addCell("" + (Integer.parseInt(customer.Credit) - Integer.parseInt(customer.Debit)));
            }
            document.add(table);

            Image foot = Image.getInstance(footer);
            foot.scaleToFit(160, 60);
            foot.setAlignment(Element.ALIGN_CENTER);
            foot.setSpacingBefore(16);
            document.add(foot);
            // close() finishes the PDF and writes it out, and the success toast appears only once
            // that has returned.
            document.close();
            Toast.makeText(activity, "PDF saved at " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (DocumentException | IOException e) {
            Log.d("TAG", "main: " + e.getMessage());
            Toast.makeText(activity, "PDF not created: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
