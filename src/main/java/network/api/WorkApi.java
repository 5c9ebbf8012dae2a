package network.api;

import com.evrovex.puzzle.helper.net.dto.SaveWorkResultDto;
import com.evrovex.puzzle.helper.net.dto.WorkUUIDDto;

import re.d_2;

import sf.c0_2;

import wh.a_2;
import wh.o_2;

/**
 * Both calls take the same request type but return different DTOs.
 */
public interface WorkApi {
    @o_2("api/work/save")
    Object saveWork(@a_2 c0_2 requestBody, d_2<? super SaveWorkResultDto> continuation);

    /**
     * This is a separate path from api/work/save and returns a WorkUUIDDto.
     */
    @o_2("api/work/uuid")
    Object getWorkUuid(@a_2 c0_2 requestBody, d_2<? super WorkUUIDDto> continuation);
}
