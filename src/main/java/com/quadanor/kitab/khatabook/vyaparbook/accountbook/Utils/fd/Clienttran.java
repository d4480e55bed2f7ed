/*
 * Writes a PDF of one customer's transactions to external storage, in a QuadanorBook folder, under
 * a file named after that customer and the date. Each amount string is split by its sign into a
 * Pay or Receive cell and added to an int total. A Total row spanning two columns then closes the
 * table. Document and file errors are shown in a toast, and success shows the saved path.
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
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * PDF of one customer's transactions (date, description, pay, receive) with totals, saved under
 * QuadanorBook/ on external storage. Callers pass a non-empty list of that customer's rows; an
 * amount starting with "-" is paid, anything else is received.
 */
public class Clienttran {

    public static void main(Activity activity, String[] args, byte[] header, byte[] footer, List<TransactionModel> data) {
        // The first row's customer name is used unchanged in both the file name and the title, so
        // all rows are assumed to share it.
        String custname = data.get(0).Trancustname;
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuadanorBook" + "/");
        dir.mkdirs();
        // For example, customer "Ravi" gives a file named Ravi_ followed by getdate()'s value and
        // .pdf. A second export that gets the same value replaces the first.
        File file = new File(dir, custname + "_" + CommonObject.getdate() + ".pdf");
        Document document = new Document(PageSize.A4);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            Image head = Image.getInstance(header);
            head.scaleToFit(80, 80);
            head.setAlignment(Element.ALIGN_CENTER);
            document.add(head);
            Paragraph title = new Paragraph("Transactions of " + custname, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18));
            title.setAlignment(Element.ALIGN_CENTER);
            title.setSpacingAfter(12);
            document.add(title);

            Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11);
            // These are relative widths of 3, 5, 2 and 2 parts, so Description gets 5 of 12.
            PdfPTable table = new PdfPTable(new float[]{3, 5, 2, 2});
            table.setWidthPercentage(100);
            for (String column : new String[]{"Date", "Description", "Pay", "Receive"}) {
                table.addCell(new Phrase(column, bold));
            }
            table.setHeaderRows(1);
            int totalpay = 0;
            int totalreceive = 0;
            for (TransactionModel tran : data) {
                table.addCell(tran.Trandate);
                table.addCell(tran.Trandesc);
                String amount = tran.Tranamount;
                // Only the first character decides the column, and an empty amount makes charAt
                // throw an exception that the catch does not cover.
                if (String.valueOf(amount.charAt(0)).equals("-")) {
                    // replace strips every minus sign, so "-200" shows 200 in Pay and adds 200 to
                    // totalpay.
                    table.addCell(amount.replace("-", ""));
                    table.addCell("-");
                    totalpay = totalpay + Integer.parseInt(amount.replace("-", ""));
                } else {
                    table.addCell("-");
                    // A plus sign is dropped, so "+500" and "500" both add 500. Text that is not
                    // an integer throws NumberFormatException out of the method.
                    table.addCell(amount.replace("+", ""));
                    totalreceive = totalreceive + Integer.parseInt(amount.replace("+", ""));
                }
            }
            PdfPCell total = new PdfPCell(new Phrase("Total", bold));
            // Spans Date and Description, so the sums sit under Pay and Receive. For example, rows
            // "-200" and "500" give Total | 200 | 500.
            total.setColspan(2);
            table.addCell(total);
            table.addCell(new Phrase("" + totalpay, bold));
            table.addCell(new Phrase("" + totalreceive, bold));
            document.add(table);

            Image foot = Image.getInstance(footer);
            foot.scaleToFit(160, 60);
            foot.setAlignment(Element.ALIGN_CENTER);
            foot.setSpacingBefore(16);
            document.add(foot);
            document.close();
            Toast.makeText(activity, "PDF saved at " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (DocumentException | IOException e) {
            Log.d("TAG", "main: " + e.getMessage());
            Toast.makeText(activity, "PDF not created: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
