/*
 * A deferred encode task for one map entry. execute writes the key as a UTF string and then the
 * value into the shared ByteBuffer, through AmfWriter with the given reference table and class
 * mapper. The key must be a String, or the cast in execute throws ClassCastException.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;
import java.util.Map;

final class EntryWriter implements EncodeTask
{
  final ByteBuffer output;
  final Map.Entry entry;
  final ReferenceTable refs;
  final ClassMapper registry;

  EntryWriter(final ByteBuffer output, final Map.Entry entry, final ReferenceTable refs, final ClassMapper registry)
  {
    this.output = output;
    this.entry = entry;
    this.refs = refs;
    this.registry = registry;
  }

  @Override
  public void execute() throws IOException
  {
    AmfWriter.writeUtf(this.output, (String) this.entry.getKey());
    AmfWriter.writeValue(this.output, this.entry.getValue(), this.refs, this.registry);
  }

}
