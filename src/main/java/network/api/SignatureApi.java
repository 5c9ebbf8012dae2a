package network.api;

import com.evrovex.puzzle.helper.net.dto.SignatureDto;

import re.d_2;

import sf.c0_2;

import wh.a_2;
import wh.o_2;

/**
 * Extends EditorView, so implementers also answer every EditorView callback.
 */
public interface SignatureApi {
    /**
     * The path is fixed; the request and the result type vary per call.
     */
    @o_2("common/obs/signature")
    Object fetchSignature(@a_2 c0_2 request, d_2<? super SignatureDto> continuation);
}
