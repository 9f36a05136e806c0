#include "producer.h"

void producer_init(DOLProcess *p) {
  producer_state *s = (producer_state *) p->local;
  s->count = 0;
}

void producer_fire(DOLProcess *p) {
  producer_state *s = (producer_state *) p->local;
  int value = s->count;
  DOL_write((void*)PORT_OUT, &value, sizeof(int), p);
  s->count++;
}
