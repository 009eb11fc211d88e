/*
 * A composite chunk that holds a fixed-size array of child chunks and presents them as one
 * contiguous payload, both as a stream and as a ranged write. add fills the array in order and
 * adds each child's size at that moment to the total. writeTo and the stream walk the children in
 * that same order.
 */
package com.quanoria.app.uv.downloader.support.chain;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ChunkList extends ChunkSource {

    ChunkSource[] chunks=null;
    private int nextIndex = 0;
    private int totalSize = 0;

    public ChunkList(final ChunkHeader header, final int arrayLength){
        super(header);
        chunks = new ChunkSource[arrayLength];
        totalSize = 0;
    }

    public void add(final ChunkSource next){    	
        // A call beyond the array length given to the constructor throws
        // ArrayIndexOutOfBoundsException.
        chunks[nextIndex++] = next;
        totalSize += next.remaining();
    }

    @Override
    public int remaining() {
        return totalSize;
    }

    @Override
	public InputStream openStream() {
		return new ChunkListStream(this, remaining());
	}

    @Override
	public int writeTo(final OutputStream out, int start, final int now_length) throws IOException {
        
		int offset=0, used_offset=0;

		for(final ChunkSource chunk : chunks){
			
			// Unused slots are null and come only after the filled ones, so the first null ends
			// the walk.
			if(chunk == null)
		        break;
			
			final int _chunksize = chunk.remaining();
			
			// Whole children before start are skipped. With sizes 10, 20 and 5, start 15 and
			// now_length 12, the first child is skipped and start becomes 5. Then 12 bytes are
			// written from the second child, the third gives a size of 0 and stops the loop, and
			// 12 is returned.
			if(start >= _chunksize){
				start -= _chunksize;
				continue;
			}
			
			final int _maxsize = Math.min(_chunksize - start, now_length-offset);
			
			if(_maxsize <= 0)
				break;
			
	        used_offset = chunk.writeTo(out, start, _maxsize);
	        // Only the first written child begins part-way; later ones start at their beginning.
	        start = 0;
	        
	        offset += used_offset;
		}
        
        return offset;
	}
}
