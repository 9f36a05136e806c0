#include "consumer.h"

void consumer_init(DOLProcess *p) {
  consumer_state *s = (consumer_state *) p->local;
  s->last = -1;
}

void consumer_fire(DOLProcess *p) {
  consumer_state *s = (consumer_state *) p->local;
  int value;
  DOL_read((void*)PORT_IN, &value, sizeof(int), p);
  s->last = value;
}
