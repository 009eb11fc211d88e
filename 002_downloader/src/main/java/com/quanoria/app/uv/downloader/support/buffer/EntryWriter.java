package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;
import java.util.Map;

final class EntryWriter implements WriteTask
{
  final ByteBuffer output;
  final Map.Entry entry;
  final ReferenceTable refs;
  final CustomTypeHandler registry;

  EntryWriter(final ByteBuffer output, final Map.Entry entry, final ReferenceTable refs, final CustomTypeHandler registry)
  {
    this.output = output;
    this.entry = entry;
    this.refs = refs;
    this.registry = registry;
  }

  @Override
  public void write() throws IOException
  {
    AmfWriter.writeUtf(this.output, (String) this.entry.getKey());
    AmfWriter.writeValue(this.output, this.entry.getValue(), this.refs, this.registry);
  }

}
